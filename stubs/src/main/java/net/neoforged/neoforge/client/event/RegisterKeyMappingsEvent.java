// Stand-in for NeoForge's RegisterKeyMappingsEvent (mod bus); the stand-in mappings answer their key once made.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {}
}
