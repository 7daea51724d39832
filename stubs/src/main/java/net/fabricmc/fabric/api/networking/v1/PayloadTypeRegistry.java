// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.client.main.Main;

public final class PayloadTypeRegistry {
    private final Map<net.minecraft.class_2960, class_9139<?, ?>> codecs;

    private PayloadTypeRegistry(Map<net.minecraft.class_2960, class_9139<?, ?>> codecs) { this.codecs = codecs; }

    public static PayloadTypeRegistry playS2C() { return new PayloadTypeRegistry(Main.S2C_CODECS); }
    public static PayloadTypeRegistry playC2S() { return new PayloadTypeRegistry(Main.C2S_CODECS); }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        // A second codec for the same id replaces the first, whereas Fabric API throws.
        codecs.put(id.comp_2242(), codec);
    }
}
