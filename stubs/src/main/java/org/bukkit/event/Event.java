package org.bukkit.event;

/** Stand-in base of the events the stand-in server fires; a listener may cancel one. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
