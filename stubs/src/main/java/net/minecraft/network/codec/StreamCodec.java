// Stand-in for Minecraft's PacketCodec under its Mojang name.
package net.minecraft.network.codec;

import net.minecraft.class_9139;
import net.minecraft.class_9141;
import net.minecraft.class_9142;

public interface StreamCodec<B, V> extends class_9139<B, V> {
    /**
     * Skips Minecraft's check that an encoded value equals the unit.
     */
    static <B, V> StreamCodec<B, V> unit(V value) { return of((buf, v) -> {}, buf -> value); }

    static <B, V> StreamCodec<B, V> of(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V value) { encoder.encode(buf, value); }
        };
    }
}
