// Stand-in for Fabric API's ClientPlayNetworking: payloads between the client and its server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.client.main.Main;

public final class ClientPlayNetworking {
    public static boolean canSend(class_8710.class_9154<?> id) {
        class_634 connection = class_310.method_1551().method_1562();
        return connection != null && connection.serverChannels.contains(id.comp_2242());
    }

    public static void send(class_8710 payload) { Main.sendToServer(payload); }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Replaces any handler already under the id, whereas Fabric API keeps the first and
        // returns false.
        Main.CLIENT_RECEIVERS.put(id.comp_2242(), payload -> handler.receive((T) payload, () -> class_310.method_1551()));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }
}
