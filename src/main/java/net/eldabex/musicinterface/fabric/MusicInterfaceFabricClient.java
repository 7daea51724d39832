/*
 * Sets up the Fabric client side of Music Interface: it initialises MusicInterfaceClient, then
 * wires playlist sharing, a resource reload hook, key bindings, the HUD overlay, client commands
 * and handlers for server packets into it. One end-of-tick callback drains key presses, keeps the
 * server's copy of the local track ids current, and then lets the client run its own tick. The
 * three static fields hold the sync state that this callback carries from one tick to the next.
 * Each packet handler forwards its work through context.client().execute into the shared
 * MusicInterfaceClient instance.
 */
package net.eldabex.musicinterface.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import org.lwjgl.glfw.GLFW;

public final class MusicInterfaceFabricClient implements ClientModInitializer {
    private static final String KEY_CATEGORY = "key.categories.musicinterface";
    /**
     * Starts true so the first connected tick sends even when the current ids equal the empty
     * lastSentTrackIds; without it a client with no tracks would never sync.
     */
    private static boolean pendingTrackSync = true;
    /**
     * Value from the previous tick, so the disconnect branch runs once, on the tick the connection
     * disappears, not on every tick while offline.
     */
    private static boolean hadConnection = false;
    /**
     * Last list sent to the server, compared with equals each tick to detect changes.
     */
    private static List<String> lastSentTrackIds = List.of();

    @Override
    public void onInitializeClient() {
        MusicInterfaceClient.initClient();
        // The sender is only used when the GUI shares a playlist; it checks whether the share
        // channel can be sent on before sending.
        MusicInterfaceClient.setPlaylistShareSender(payload -> {
            if (ClientPlayNetworking.canSend(FabricNetworking.SHARE_PLAYLIST_C2S_PAYLOAD_ID)) {
                ClientPlayNetworking.send(new FabricNetworking.PlaylistShareToServerPayload(payload));
            } else {
                MusicInterfaceClient.get().showPlaylistShareUnavailable();
                // Thrown so that sharePlaylistToWorld neither reports a share nor starts its cooldown.
                throw new IllegalStateException("the server does not take shared playlists");
            }
        });

        // The listener reuses the open-GUI payload id as its Fabric id and only forwards each
        // reload to the client's own listener.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return FabricNetworking.OPEN_GUI_PAYLOAD_ID.comp_2242();
            }

            @Override
            public void method_14491(class_3300 resourceManager) {
                MusicInterfaceClient.get().resourceReloadListener().method_14491(resourceManager);
            }
        });

        // Defaults are K, Page Down, Page Up, Home and End, all grouped under KEY_CATEGORY; each
        // binding must be registered before the tick loop polls it.
        class_304 openGuiKey = new class_304("key.musicinterface.open_gui", GLFW.GLFW_KEY_K, KEY_CATEGORY);
        class_304 nextTrackKey = new class_304("key.musicinterface.next_track", GLFW.GLFW_KEY_PAGE_DOWN, KEY_CATEGORY);
        class_304 previousTrackKey = new class_304("key.musicinterface.previous_track", GLFW.GLFW_KEY_PAGE_UP, KEY_CATEGORY);
        class_304 stopTrackKey = new class_304("key.musicinterface.stop_track", GLFW.GLFW_KEY_HOME, KEY_CATEGORY);
        class_304 playPauseKey = new class_304("key.musicinterface.play_pause", GLFW.GLFW_KEY_END, KEY_CATEGORY);
        KeyBindingHelper.registerKeyBinding(openGuiKey);
        KeyBindingHelper.registerKeyBinding(nextTrackKey);
        KeyBindingHelper.registerKeyBinding(previousTrackKey);
        KeyBindingHelper.registerKeyBinding(stopTrackKey);
        KeyBindingHelper.registerKeyBinding(playPauseKey);

        // The overlay is drawn on every HUD render, independent of the tick callback.
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> MusicInterfaceClient.get().renderActionBarOverlay(graphics));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each key loops while method_1436 returns true, so several presses queued within one
            // tick each trigger the action.
            while (openGuiKey.method_1436()) {
                MusicInterfaceClient.get().openGui();
            }

            while (nextTrackKey.method_1436()) {
                // Presses are still drained while a battle suspension is active, so they are
                // dropped rather than saved up and replayed once it ends.
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().skipWithActionBar();
                }
            }

            while (previousTrackKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().previousWithActionBar();
                }
            }

            while (stopTrackKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().stopWithActionBar();
                }
            }

            while (playPauseKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().togglePlayPauseWithActionBar();
                }
            }

            // Resend the track list on connect or whenever it changes; reset on disconnect.
            boolean connected = client.method_1562() != null;
            // The ids are sanitised every tick before comparing, so a reload that changes the
            // sanitised list triggers exactly one send on the next connected tick.
            List<String> currentTrackIds = ServerTrackRegistry.sanitizeForSync(MusicInterfaceClient.get().trackIds());
            if (connected && (pendingTrackSync || !currentTrackIds.equals(lastSentTrackIds))) {
                ClientPlayNetworking.send(new FabricNetworking.SyncTrackIdsPayload(currentTrackIds));
                pendingTrackSync = false;
                lastSentTrackIds = currentTrackIds;
            } else if (!connected && hadConnection) {
                MusicInterfaceClient.get().onDisconnectedFromServer();
                pendingTrackSync = true;
                lastSentTrackIds = List.of();
            }
            // Updated after both branches so the next tick compares against this tick's connection
            // state.
            hadConnection = connected;

            // The client's own tick runs last, after input and sync have been handled.
            MusicInterfaceClient.get().onClientTick();
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("musicgui").executes(ctx -> {
                MusicInterfaceClient.get().openGui();
                return 1;
            }));
            dispatcher.register(ClientCommandManager.literal("musicinterface_open_resourcepacks").executes(ctx -> {
                MusicInterfaceClient.get().openResourcepacksFolder();
                return 1;
            }));
            dispatcher.register(ClientCommandManager.literal("musicinterface_diagnostics")
                    .executes(ctx -> MusicInterfaceClient.get().showDiagnostics()));
            dispatcher.register(ClientCommandManager.literal("musicinterface_import_playlist")
                    .then(ClientCommandManager.argument("code", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                MusicInterfaceClient.get().importPlaylistShareCode(StringArgumentType.getString(ctx, "code"));
                                return 1;
                            })));
            dispatcher.register(ClientCommandManager.literal("musicinterface_import_shared")
                    .then(ClientCommandManager.argument("token", StringArgumentType.word())
                            .executes(ctx -> {
                                MusicInterfaceClient.get().importPendingSharedPlaylist(StringArgumentType.getString(ctx, "token"));
                                return 1;
                            })));
        });

        ClientPlayNetworking.registerGlobalReceiver(
                FabricNetworking.OPEN_GUI_PAYLOAD_ID,
                (FabricNetworking.OpenGuiPayload payload, ClientPlayNetworking.Context context) ->
                        context.client().execute(() -> MusicInterfaceClient.get().openGui())
        );

        ClientPlayNetworking.registerGlobalReceiver(
                FabricNetworking.PLAY_TRACK_PAYLOAD_ID,
                (FabricNetworking.PlayTrackPayload payload, ClientPlayNetworking.Context context) ->
                        context.client().execute(() -> {
                            // An id this client does not know is ignored without feedback, so the
                            // server's sent count can include players who hear nothing.
                            TrackData t = MusicInterfaceClient.get().data.byId(payload.trackId());
                            if (t != null) {
                                MusicInterfaceClient.get().scheduler.playCustom(t);
                            }
                        })
        );

        ClientPlayNetworking.registerGlobalReceiver(
                FabricNetworking.STOP_TRACK_PAYLOAD_ID,
                (FabricNetworking.StopTrackPayload payload, ClientPlayNetworking.Context context) ->
                        context.client().execute(() -> MusicInterfaceClient.get().scheduler.stopForced(payload.fade()))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                FabricNetworking.SHOW_DIAGNOSTICS_PAYLOAD_ID,
                (FabricNetworking.ShowDiagnosticsPayload payload, ClientPlayNetworking.Context context) ->
                        context.client().execute(() -> MusicInterfaceClient.get().showDiagnostics())
        );

        ClientPlayNetworking.registerGlobalReceiver(
                FabricNetworking.SHARE_PLAYLIST_S2C_PAYLOAD_ID,
                (FabricNetworking.PlaylistShareToClientPayload payload, ClientPlayNetworking.Context context) ->
                        context.client().execute(() -> MusicInterfaceClient.get().receivePlaylistShare(payload.senderName(), payload.payload()))
        );
    }
}
