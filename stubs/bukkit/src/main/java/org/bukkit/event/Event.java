package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event. Every event here can be cancelled; the server does not apply the
 * outcome of a cancelled one.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
