// Stand-in for NeoForge's RegisterClientReloadListenersEvent (mod bus): listeners for every resource reload.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.class_4013;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<class_4013> listeners;

    public RegisterClientReloadListenersEvent(List<class_4013> listeners) { this.listeners = listeners; }

    public void registerReloadListener(class_4013 listener) { listeners.add(listener); }
}
