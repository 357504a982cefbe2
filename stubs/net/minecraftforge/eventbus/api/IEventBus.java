// Stand-in for Forge, not Forge itself: only the members the mod calls, and what the host needs to run it.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;

public class IEventBus {
    private final List<Runnable> listeners = new ArrayList<>();

    /**
     * Forge's listener takes a Consumer of an event, not a Runnable.
     */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    // The host's part: fires the registration on this bus
    public void post() {
        listeners.forEach(Runnable::run);
    }
}
