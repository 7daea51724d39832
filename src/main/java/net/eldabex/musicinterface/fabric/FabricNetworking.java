/*
 * Registers the mod's custom packet types and server-side receivers on Fabric, and offers helpers
 * that send server-to-client packets. init registers five server-to-client and two
 * client-to-server payload types with their stream codecs. It then adds receivers: a client's
 * track-id list is passed to ServerTrackRegistry, and a shared playlist code is rate-limited,
 * checked by decoding it, then relayed to each player able to receive it. On disconnect both
 * per-player stores are cleared. Each payload record returns its matching id constant, tying it to
 * the codec registered for that id.
 */
package net.eldabex.musicinterface.fabric;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.playlist.PlaylistShareCodec;
import net.eldabex.musicinterface.net.NetIds;
import net.eldabex.musicinterface.net.ServerPlaylistShareLimiter;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class FabricNetworking {
    /**
     * Each constant wraps a NetIds identifier and is used for registration, receivers, canSend
     * checks and each record's method_56479, so all four must use the same constant.
     */
    public static final class_8710.class_9154<OpenGuiPayload> OPEN_GUI_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.OPEN_GUI);
    public static final class_8710.class_9154<PlayTrackPayload> PLAY_TRACK_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.PLAY_TRACK);
    public static final class_8710.class_9154<StopTrackPayload> STOP_TRACK_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.STOP_TRACK);
    public static final class_8710.class_9154<ShowDiagnosticsPayload> SHOW_DIAGNOSTICS_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.SHOW_DIAGNOSTICS);
    public static final class_8710.class_9154<SyncTrackIdsPayload> SYNC_TRACK_IDS_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.SYNC_TRACK_IDS);
    public static final class_8710.class_9154<PlaylistShareToServerPayload> SHARE_PLAYLIST_C2S_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.SHARE_PLAYLIST_C2S);
    public static final class_8710.class_9154<PlaylistShareToClientPayload> SHARE_PLAYLIST_S2C_PAYLOAD_ID = new class_8710.class_9154<>(NetIds.SHARE_PLAYLIST_S2C);

    private FabricNetworking() {
    }

    public static void init() {
        PayloadTypeRegistry.playS2C().register(OPEN_GUI_PAYLOAD_ID, OpenGuiPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PLAY_TRACK_PAYLOAD_ID, PlayTrackPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(STOP_TRACK_PAYLOAD_ID, StopTrackPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SHOW_DIAGNOSTICS_PAYLOAD_ID, ShowDiagnosticsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SHARE_PLAYLIST_S2C_PAYLOAD_ID, PlaylistShareToClientPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SYNC_TRACK_IDS_PAYLOAD_ID, SyncTrackIdsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SHARE_PLAYLIST_C2S_PAYLOAD_ID, PlaylistShareToServerPayload.STREAM_CODEC);

        // Work is deferred through context.server().execute so the registry update runs on the
        // server thread rather than the network thread that received the packet.
        ServerPlayNetworking.registerGlobalReceiver(SYNC_TRACK_IDS_PAYLOAD_ID, (payload, context) -> context.server().execute(() -> ServerTrackRegistry.update(context.player(), payload.trackIds())));
        ServerPlayNetworking.registerGlobalReceiver(SHARE_PLAYLIST_C2S_PAYLOAD_ID, (payload, context) -> context.server().execute(() -> {
            net.minecraft.class_3222 sender = context.player();
            // When the limiter refuses, the share is dropped silently, with no reply to the
            // sender.
            if (!ServerPlaylistShareLimiter.tryConsume(sender.method_5667())) return;
            try {
                // The decoded result is discarded; decoding serves only as validation, and any
                // RuntimeException rejects the share with a log line.
                PlaylistShareCodec.decode(payload.payload());
            } catch (RuntimeException e) {
                MusicInterface.LOGGER.warn("Rejected invalid playlist share from {}: {}", sender.method_7334().getName(), e.getMessage());
                return;
            }
            // The original code string is forwarded unchanged along with the sender's name; the
            // sender is not excluded from the recipients.
            PlaylistShareToClientPayload outbound = new PlaylistShareToClientPayload(sender.method_7334().getName(), payload.payload());
            for (net.minecraft.class_3222 target : context.server().method_3760().method_14571()) {
                // Clients that did not register this channel are skipped instead of being sent an
                // unknown packet.
                if (ServerPlayNetworking.canSend(target, SHARE_PLAYLIST_S2C_PAYLOAD_ID)) {
                    ServerPlayNetworking.send(target, outbound);
                }
            }
        }));
        // Clearing both stores on disconnect stops per-player track lists and share limits from
        // outliving the connection.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerTrackRegistry.clear(handler.field_14140);
            ServerPlaylistShareLimiter.clear(handler.field_14140.method_5667());
        });
    }

    /**
     * Unlike the other helpers, this one silently does nothing when the client cannot receive it;
     * the others return false so callers can react.
     */
    public static void sendOpenGui(class_3222 player) {
        if (ServerPlayNetworking.canSend(player, OPEN_GUI_PAYLOAD_ID)) ServerPlayNetworking.send(player, new OpenGuiPayload());
    }

    public static boolean sendPlayTrack(class_3222 player, String trackId) {
        if (!ServerPlayNetworking.canSend(player, PLAY_TRACK_PAYLOAD_ID)) return false;
        ServerPlayNetworking.send(player, new PlayTrackPayload(trackId));
        return true;
    }

    public static boolean sendStopTrack(class_3222 player, boolean fade) {
        if (!ServerPlayNetworking.canSend(player, STOP_TRACK_PAYLOAD_ID)) return false;
        ServerPlayNetworking.send(player, new StopTrackPayload(fade));
        return true;
    }

    public static boolean sendDiagnostics(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, SHOW_DIAGNOSTICS_PAYLOAD_ID)) return false;
        ServerPlayNetworking.send(player, new ShowDiagnosticsPayload());
        return true;
    }

    public record OpenGuiPayload() implements class_8710 {
        /**
         * Built from a single shared instance, so the payload carries no data and decoding always
         * yields that instance.
         */
        public static final class_9139<class_2540, OpenGuiPayload> STREAM_CODEC = class_9139.method_56431(new OpenGuiPayload());
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.OPEN_GUI_PAYLOAD_ID; }
    }

    public record ShowDiagnosticsPayload() implements class_8710 {
        public static final class_9139<class_2540, ShowDiagnosticsPayload> STREAM_CODEC = class_9139.method_56431(new ShowDiagnosticsPayload());
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.SHOW_DIAGNOSTICS_PAYLOAD_ID; }
    }

    public record PlayTrackPayload(String trackId) implements class_8710 {
        /**
         * The track id is written and read with the same MAX_ID_LENGTH cap, so both sides agree on
         * the allowed length.
         */
        public static final class_9139<class_2540, PlayTrackPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, payload) -> buf.method_10788(payload.trackId, ServerTrackRegistry.MAX_ID_LENGTH),
                buf -> new PlayTrackPayload(buf.method_10800(ServerTrackRegistry.MAX_ID_LENGTH))
        );
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.PLAY_TRACK_PAYLOAD_ID; }
    }

    public record StopTrackPayload(boolean fade) implements class_8710 {
        public static final class_9139<class_2540, StopTrackPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, payload) -> buf.method_52964(payload.fade),
                buf -> new StopTrackPayload(buf.readBoolean())
        );
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.STOP_TRACK_PAYLOAD_ID; }
    }

    public record SyncTrackIdsPayload(List<String> trackIds) implements class_8710 {
        public static final class_9139<class_2540, SyncTrackIdsPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, payload) -> {
                    // The encoder sanitizes first so the written count matches the strings that
                    // follow.
                    List<String> ids = ServerTrackRegistry.sanitizeForSync(payload.trackIds);
                    buf.method_10804(ids.size());
                    for (String id : ids) buf.method_10788(id, ServerTrackRegistry.MAX_ID_LENGTH);
                },
                buf -> {
                    int size = buf.method_10816();
                    // The count is checked before the list is allocated, so a negative value or
                    // one above MAX_IDS fails before any string is read or a large list is sized.
                    if (size < 0 || size > ServerTrackRegistry.MAX_IDS) {
                        throw new IllegalArgumentException("Track sync size " + size + " exceeds limit " + ServerTrackRegistry.MAX_IDS);
                    }
                    List<String> ids = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        ids.add(buf.method_10800(ServerTrackRegistry.MAX_ID_LENGTH));
                    }
                    return new SyncTrackIdsPayload(ids);
                }
        );
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.SYNC_TRACK_IDS_PAYLOAD_ID; }
    }

    public record PlaylistShareToServerPayload(String payload) implements class_8710 {
        public static final class_9139<class_2540, PlaylistShareToServerPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_CODE_LENGTH),
                buf -> new PlaylistShareToServerPayload(buf.method_10800(PlaylistShareCodec.MAX_CODE_LENGTH))
        );
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.SHARE_PLAYLIST_C2S_PAYLOAD_ID; }
    }

    public record PlaylistShareToClientPayload(String senderName, String payload) implements class_8710 {
        public static final class_9139<class_2540, PlaylistShareToClientPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, value) -> {
                    // The sender name is capped at 64 in the encoder and the decoder; the two
                    // literals must stay equal or decoding can fail.
                    buf.method_10788(value.senderName == null ? "" : value.senderName, 64);
                    buf.method_10788(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_CODE_LENGTH);
                },
                buf -> new PlaylistShareToClientPayload(buf.method_10800(64), buf.method_10800(PlaylistShareCodec.MAX_CODE_LENGTH))
        );
        public class_8710.class_9154<? extends class_8710> method_56479() { return FabricNetworking.SHARE_PLAYLIST_S2C_PAYLOAD_ID; }
    }
}
