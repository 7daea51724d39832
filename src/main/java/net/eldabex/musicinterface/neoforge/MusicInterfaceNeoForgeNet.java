/*
 * Sets up the mod's custom network payloads on NeoForge: registers each payload type with its
 * codec and handler, and provides senders for both directions. Every handler defers its work with
 * enqueueWork, so client GUI and playback calls and server registry updates happen on the main
 * thread rather than the network thread. Server senders first check that the player's connection
 * advertises the payload's channel; client share sending checks the server's channel instead.
 * Shares travel client to server, are rate-limited and validated there, then relayed to all
 * capable players. Per-player state in ServerTrackRegistry and ServerPlaylistShareLimiter is
 * filled by these handlers and cleared on logout.
 */
package net.eldabex.musicinterface.neoforge;

import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.playlist.PlaylistShareCodec;
import net.eldabex.musicinterface.net.NetIds;
import net.eldabex.musicinterface.net.ServerPlaylistShareLimiter;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MusicInterfaceNeoForgeNet {
    private MusicInterfaceNeoForgeNet() {}

    /**
     * Payload registration listens on the mod bus, while logout is a game event and must go on the
     * global NeoForge bus. This must run before RegisterPayloadHandlersEvent fires, or no payloads
     * get registered.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(MusicInterfaceNeoForgeNet::registerPayloads);
        NeoForge.EVENT_BUS.addListener(MusicInterfaceNeoForgeNet::onPlayerLogout);
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("musicinterface");

        registrar.playToClient(OpenGuiPayload.TYPE, OpenGuiPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> MusicInterfaceClient.get().openGui()));

        registrar.playToClient(PlayTrackPayload.TYPE, PlayTrackPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    // Ids the client does not know resolve to null and are ignored, so the server
                    // may name a track this client lacks without causing an error.
                    TrackData t = MusicInterfaceClient.get().data.byId(payload.trackId);
                    if (t != null) MusicInterfaceClient.get().scheduler.playCustom(t);
                }));

        registrar.playToClient(StopTrackPayload.TYPE, StopTrackPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> MusicInterfaceClient.get().scheduler.stopForced(payload.fade)));

        registrar.playToClient(ShowDiagnosticsPayload.TYPE, ShowDiagnosticsPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> MusicInterfaceClient.get().showDiagnostics()));

        registrar.playToClient(PlaylistShareToClientPayload.TYPE, PlaylistShareToClientPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> MusicInterfaceClient.get().receivePlaylistShare(payload.senderName, payload.payload)));

        registrar.playToServer(SyncTrackIdsPayload.TYPE, SyncTrackIdsPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    // Anything other than a ServerPlayer context is dropped, because the registry
                    // is keyed by server player.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        ServerTrackRegistry.update(sp, payload.trackIds);
                    }
                }));

        registrar.playToServer(PlaylistShareToServerPayload.TYPE, PlaylistShareToServerPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer sender)) return;
                    // The limiter is consumed before the share is decoded, so rejected shares
                    // still use up the sender's allowance.
                    if (!ServerPlaylistShareLimiter.tryConsume(sender.getUUID())) return;

                    // Only relay shares that decode cleanly
                    try {
                        // The decoded result is discarded; decoding only checks validity, and the
                        // original string is relayed unchanged. Only RuntimeException is caught,
                        // so any other failure is not turned into a logged rejection.
                        PlaylistShareCodec.decode(payload.payload);
                    } catch (RuntimeException ex) {
                        MusicInterface.LOGGER.warn("Rejected invalid playlist share from {}: {}",
                                sender.getGameProfile().getName(), ex.getMessage());
                        return;
                    }

                    PlaylistShareToClientPayload outbound = new PlaylistShareToClientPayload(
                            sender.getGameProfile().getName(),
                            payload.payload
                    );

                    // The player list includes the sender, so the sender also gets their own share
                    // back. Players whose client lacks the receiving channel are skipped, not sent
                    // an unknown packet.
                    for (ServerPlayer target : sender.server.getPlayerList().getPlayers()) {
                        if (canSend(target, PlaylistShareToClientPayload.TYPE)) {
                            PacketDistributor.sendToPlayer(target, outbound);
                        }
                    }
                }));
    }

    /**
     * A missing connection or any runtime exception from the channel query counts as "cannot
     * send", so callers never see a throw from this check.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        try {
            return player.connection != null && player.connection.hasChannel(type);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Unlike the other senders this returns nothing, so a caller cannot tell whether the GUI
     * packet went out.
     */
    public static void sendOpenGui(ServerPlayer player) {
        if (!canSend(player, OpenGuiPayload.TYPE)) return;
        PacketDistributor.sendToPlayer(player, new OpenGuiPayload());
    }

    /**
     * Returns false without sending when the client lacks the channel, letting the caller report
     * that the player cannot receive the track.
     */
    public static boolean sendPlayTrack(ServerPlayer player, String trackId) {
        if (!canSend(player, PlayTrackPayload.TYPE)) return false;
        PacketDistributor.sendToPlayer(player, new PlayTrackPayload(trackId));
        return true;
    }

    public static boolean sendStopTrack(ServerPlayer player, boolean fade) {
        if (!canSend(player, StopTrackPayload.TYPE)) return false;
        PacketDistributor.sendToPlayer(player, new StopTrackPayload(fade));
        return true;
    }

    public static boolean sendDiagnostics(ServerPlayer player) {
        if (!canSend(player, ShowDiagnosticsPayload.TYPE)) return false;
        PacketDistributor.sendToPlayer(player, new ShowDiagnosticsPayload());
        return true;
    }

    /**
     * The ids are sanitized here and again by the codec's encoder, so the server receives the
     * sanitized list either way.
     */
    public static void sendTrackIds(List<String> trackIds) {
        PacketDistributor.sendToServer(new SyncTrackIdsPayload(ServerTrackRegistry.sanitizeForSync(trackIds)));
    }

    public static void sendPlaylistShare(String payload) {
        // As on Fabric, a server without the share channel gets nothing and the player is told.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // A null connection means the client is not connected, which is handled like a server
        // without the share channel.
        if (connection != null && connection.hasChannel(PlaylistShareToServerPayload.TYPE)) {
            PacketDistributor.sendToServer(new PlaylistShareToServerPayload(payload));
        } else {
            MusicInterfaceClient.get().showPlaylistShareUnavailable();
            // Thrown so that sharePlaylistToWorld neither reports a share nor starts its cooldown.
            throw new IllegalStateException("the server does not take shared playlists");
        }
    }

    private static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both stores are keyed per player, so without this they would keep entries for every
            // player who has ever joined.
            ServerTrackRegistry.clear(player);
            ServerPlaylistShareLimiter.clear(player.getUUID());
        }
    }

    public record OpenGuiPayload() implements CustomPacketPayload {
        public static final Type<OpenGuiPayload> TYPE = new Type<>(NetIds.OPEN_GUI);
        /**
         * A unit codec writes no bytes and decodes to this one shared instance, which works
         * because the record has no fields.
         */
        public static final StreamCodec<FriendlyByteBuf, OpenGuiPayload> STREAM_CODEC =
                StreamCodec.unit(new OpenGuiPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ShowDiagnosticsPayload() implements CustomPacketPayload {
        public static final Type<ShowDiagnosticsPayload> TYPE = new Type<>(NetIds.SHOW_DIAGNOSTICS);
        public static final StreamCodec<FriendlyByteBuf, ShowDiagnosticsPayload> STREAM_CODEC =
                StreamCodec.unit(new ShowDiagnosticsPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record PlayTrackPayload(String trackId) implements CustomPacketPayload {
        public static final Type<PlayTrackPayload> TYPE = new Type<>(NetIds.PLAY_TRACK);
        /**
         * writeUtf and readUtf enforce MAX_ID_LENGTH on both ends; a longer id fails to encode
         * instead of being truncated, so the two limits must stay equal.
         */
        public static final StreamCodec<FriendlyByteBuf, PlayTrackPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, payload) -> buf.writeUtf(payload.trackId, ServerTrackRegistry.MAX_ID_LENGTH),
                        buf -> new PlayTrackPayload(buf.readUtf(ServerTrackRegistry.MAX_ID_LENGTH))
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record StopTrackPayload(boolean fade) implements CustomPacketPayload {
        public static final Type<StopTrackPayload> TYPE = new Type<>(NetIds.STOP_TRACK);
        /**
         * The payload is one boolean on the wire; true asks the client scheduler to fade out
         * instead of stopping at once.
         */
        public static final StreamCodec<FriendlyByteBuf, StopTrackPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, payload) -> buf.writeBoolean(payload.fade),
                        buf -> new StopTrackPayload(buf.readBoolean())
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncTrackIdsPayload(List<String> trackIds) implements CustomPacketPayload {
        public static final Type<SyncTrackIdsPayload> TYPE = new Type<>(NetIds.SYNC_TRACK_IDS);
        public static final StreamCodec<FriendlyByteBuf, SyncTrackIdsPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, payload) -> {
                            // The wire format is a VarInt count followed by that many
                            // length-capped strings, for example 2 then "a" then "b".
                            List<String> ids = ServerTrackRegistry.sanitizeForSync(payload.trackIds);
                            buf.writeVarInt(ids.size());
                            for (String id : ids) buf.writeUtf(id, ServerTrackRegistry.MAX_ID_LENGTH);
                        },
                        buf -> {
                            int size = buf.readVarInt();
                            // The count is checked before the ArrayList is sized, so a declared
                            // count such as MAX_IDS + 1 throws before any allocation or string
                            // read. A negative VarInt is rejected for the same reason.
                            if (size < 0 || size > ServerTrackRegistry.MAX_IDS) {
                                throw new IllegalArgumentException(
                                        "Track sync size " + size + " exceeds limit " + ServerTrackRegistry.MAX_IDS);
                            }
                            List<String> ids = new ArrayList<>(size);
                            for (int i = 0; i < size; i++) ids.add(buf.readUtf(ServerTrackRegistry.MAX_ID_LENGTH));
                            return new SyncTrackIdsPayload(ids);
                        }
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record PlaylistShareToServerPayload(String payload) implements CustomPacketPayload {
        public static final Type<PlaylistShareToServerPayload> TYPE = new Type<>(NetIds.SHARE_PLAYLIST_C2S);
        public static final StreamCodec<FriendlyByteBuf, PlaylistShareToServerPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, value) -> buf.writeUtf(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_CODE_LENGTH),
                        buf -> new PlaylistShareToServerPayload(buf.readUtf(PlaylistShareCodec.MAX_CODE_LENGTH))
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries the relaying server's view of the sender's profile name together with the untouched
     * share text.
     */
    public record PlaylistShareToClientPayload(String senderName, String payload) implements CustomPacketPayload {
        public static final Type<PlaylistShareToClientPayload> TYPE = new Type<>(NetIds.SHARE_PLAYLIST_S2C);
        public static final StreamCodec<FriendlyByteBuf, PlaylistShareToClientPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, value) -> {
                            // Sender names are capped at 64 characters when writing and when
                            // reading; a longer name fails to encode, so both limits must change
                            // together.
                            buf.writeUtf(value.senderName == null ? "" : value.senderName, 64);
                            buf.writeUtf(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_CODE_LENGTH);
                        },
                        buf -> new PlaylistShareToClientPayload(buf.readUtf(64), buf.readUtf(PlaylistShareCodec.MAX_CODE_LENGTH))
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
