// Stand-in for Minecraft's CustomPayload under its Mojang name.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

public interface CustomPacketPayload extends class_8710 {
    Type<? extends CustomPacketPayload> type();

    @Override
    default class_8710.class_9154<? extends class_8710> method_56479() { return type(); }

    final class Type<T extends CustomPacketPayload> extends class_8710.class_9154<T> {
        public Type(class_2960 id) { super(id); }
    }
}
