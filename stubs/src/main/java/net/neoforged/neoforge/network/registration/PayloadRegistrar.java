// Stand-in for NeoForge's PayloadRegistrar: the codec and handler of each payload, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A repeated type id replaces the earlier entry, where NeoForge rejects duplicates.
        Main.S2C_CODECS.put(type.comp_2242(), codec);
        // player() gives null on the client here, unlike NeoForge, which gives the local player.
        Main.CLIENT_RECEIVERS.put(type.comp_2242(), payload -> handler.handle((T) payload, context(class_310.method_1551(), null)));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Main.C2S_CODECS.put(type.comp_2242(), codec);
        Main.SERVER_RECEIVERS.put(type.comp_2242(), (payload, player) -> handler.handle((T) payload, context(player.field_13995, player)));
        return this;
    }

    private static IPayloadContext context(Executor side, Player player) {
        return new IPayloadContext() {
            public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, side); }
            public Player player() { return player; }
        };
    }
}
