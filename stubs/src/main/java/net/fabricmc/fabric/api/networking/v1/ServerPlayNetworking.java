// Stand-in for Fabric API's ServerPlayNetworking: payloads between the integrated server and its players.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.field_13987.channels.contains(id.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) { Main.sendToClient(player, payload); }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Replaces any handler already under the id, whereas Fabric API keeps the first and
        // returns false.
        Main.SERVER_RECEIVERS.put(id.comp_2242(), (payload, player) -> handler.receive((T) payload, new Context() {
            public MinecraftServer server() { return player.field_13995; }
            public class_3222 player() { return player; }
        }));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        class_3222 player();
    }
}
