/*
 * Connects the shared Music Interface client to NeoForge. register hooks key mappings and the
 * resource reload listener onto the mod bus, and hooks client commands, the per-tick handler and
 * the GUI overlay onto the game bus. Each client tick turns queued key presses into playback
 * actions and sends the local track ID list to the server whenever it changes. It also handles the
 * switch from connected to disconnected, then runs the shared client's own tick. Static fields
 * carry connection and sync state from one tick to the next.
 */
package net.eldabex.musicinterface.neoforge;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public final class MusicInterfaceNeoForgeClient {
    private static final String KEY_CATEGORY = "key.categories.musicinterface";
    private static final KeyMapping OPEN_GUI_KEY = new KeyMapping(
        "key.musicinterface.open_gui",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K,
            KEY_CATEGORY
    );
    private static final KeyMapping NEXT_TRACK_KEY = new KeyMapping(
        "key.musicinterface.next_track",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_PAGE_DOWN,
        KEY_CATEGORY
    );
    private static final KeyMapping PREVIOUS_TRACK_KEY = new KeyMapping(
        "key.musicinterface.previous_track",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_PAGE_UP,
        KEY_CATEGORY
    );
    private static final KeyMapping STOP_TRACK_KEY = new KeyMapping(
        "key.musicinterface.stop_track",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_HOME,
        KEY_CATEGORY
    );
    private static final KeyMapping PLAY_PAUSE_KEY = new KeyMapping(
        "key.musicinterface.play_pause",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_END,
        KEY_CATEGORY
    );
        /**
         * Holds the previous tick's state of the raw K key, so the fallback opens the GUI only on
         * the press edge and not on every tick the key is held.
         */
        private static boolean wasFallbackKeyDown;
    /**
     * Starts true so the first connected tick sends the list even when it equals the empty
     * lastSentTrackIds; without it, a client with no tracks would never send anything.
     */
    private static boolean pendingTrackSync = true;
    /**
     * Holds the previous tick's connection state, which lets the disconnect branch run once per
     * connection rather than on every unconnected tick.
     */
    private static boolean hadConnection = false;
    /**
     * Holds the last sanitized list sent to the server; it is compared with equals each tick, so a
     * resend happens only after the content changes.
     */
    private static List<String> lastSentTrackIds = List.of();

    private MusicInterfaceNeoForgeClient() {
    }

    /**
     * Initializes the shared client and sets its playlist-share sender before any listener is
     * added, so commands and ticks never reach a client without a sender.
     */
    public static void register(IEventBus modBus) {
        MusicInterfaceClient.initClient();
        MusicInterfaceClient.setPlaylistShareSender(MusicInterfaceNeoForgeNet::sendPlaylistShare);
        modBus.addListener(MusicInterfaceNeoForgeClient::onRegisterKeys);
        modBus.addListener(MusicInterfaceNeoForgeClient::onRegisterReloadListeners);
        NeoForge.EVENT_BUS.addListener(MusicInterfaceNeoForgeClient::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(MusicInterfaceNeoForgeClient::onClientTick);
        // The Post phase draws the action-bar overlay after the vanilla GUI has rendered.
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, event -> MusicInterfaceClient.get().renderActionBarOverlay(event.getGuiGraphics()));
    }

    private static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_GUI_KEY);
        event.register(NEXT_TRACK_KEY);
        event.register(PREVIOUS_TRACK_KEY);
        event.register(STOP_TRACK_KEY);
        event.register(PLAY_PAUSE_KEY);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(MusicInterfaceClient.get().resourceReloadListener());
    }

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Commands return 1 as their success count, except diagnostics, which passes through the
        // int from showDiagnostics; musicinterface_diagnostics is a top-level alias for the same
        // call.
        event.getDispatcher().register(Commands.literal("musicinterface")
          .executes(ctx -> {
            MusicInterfaceClient.get().openGui();
            return 1;
          })
          .then(Commands.literal("diagnostics")
            .executes(ctx -> MusicInterfaceClient.get().showDiagnostics())));
        event.getDispatcher().register(Commands.literal("musicinterface_diagnostics")
                .executes(ctx -> MusicInterfaceClient.get().showDiagnostics()));
        event.getDispatcher().register(Commands.literal("musicinterface_open_resourcepacks")
                .executes(ctx -> {
                    MusicInterfaceClient.get().openResourcepacksFolder();
                    return 1;
                }));
        // greedyString takes the rest of the line, spaces included, as the code, while the
        // shared-playlist token below uses word and so stops at the first space.
        event.getDispatcher().register(Commands.literal("musicinterface_import_playlist")
                .then(Commands.argument("code", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            MusicInterfaceClient.get().importPlaylistShareCode(StringArgumentType.getString(ctx, "code"));
                            return 1;
                        })));
                event.getDispatcher().register(Commands.literal("musicinterface_import_shared")
                .then(Commands.argument("token", StringArgumentType.word())
                    .executes(ctx -> {
                    MusicInterfaceClient.get().importPendingSharedPlaylist(StringArgumentType.getString(ctx, "token"));
                    return 1;
                    })));
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // Each while loop drains every queued click, so several presses within one tick each
        // trigger their action.
        while (OPEN_GUI_KEY.consumeClick()) {
            MusicInterfaceClient.get().openGui();
        }
        while (NEXT_TRACK_KEY.consumeClick()) {
            // While battle suspension is active, clicks are still consumed but ignored, so they
            // are dropped rather than replayed once suspension ends.
            if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                MusicInterfaceClient.get().skipWithActionBar();
            }
        }
        while (PREVIOUS_TRACK_KEY.consumeClick()) {
            if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                MusicInterfaceClient.get().previousWithActionBar();
            }
        }
        while (STOP_TRACK_KEY.consumeClick()) {
            if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                MusicInterfaceClient.get().stopWithActionBar();
            }
        }
        while (PLAY_PAUSE_KEY.consumeClick()) {
            if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                MusicInterfaceClient.get().togglePlayPauseWithActionBar();
            }
        }

        Minecraft mc = Minecraft.getInstance();
        boolean connected = mc.getConnection() != null;

        // The list is sanitized before the comparison, so change detection works on exactly what
        // would be sent.
        List<String> currentTrackIds = ServerTrackRegistry.sanitizeForSync(MusicInterfaceClient.get().trackIds());
        if (connected && (pendingTrackSync || !currentTrackIds.equals(lastSentTrackIds))) {
            MusicInterfaceNeoForgeNet.sendTrackIds(currentTrackIds);
            pendingTrackSync = false;
            lastSentTrackIds = currentTrackIds;
        } else if (!connected && hadConnection) {
            MusicInterfaceClient.get().onDisconnectedFromServer();
            pendingTrackSync = true;
            lastSentTrackIds = List.of();
        }
        hadConnection = connected;

        // Polls the physical K key directly, apart from the OPEN_GUI_KEY binding, and only while
        // no screen is open.
        boolean fallbackKeyDown = mc.screen == null
                && InputConstants.isKeyDown(mc.getWindow().getWindow(), GLFW.GLFW_KEY_K);
        if (fallbackKeyDown && !wasFallbackKeyDown) {
            MusicInterfaceClient.get().openGui();
        }
        wasFallbackKeyDown = fallbackKeyDown;

        // The shared client tick runs last, after this tick's key actions and track sync have been
        // applied.
        MusicInterfaceClient.get().onClientTick();
    }
}
