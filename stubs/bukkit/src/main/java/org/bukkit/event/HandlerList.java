package org.bukkit.event;

import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's HandlerList: unregisters a listener from every event.
 */
public class HandlerList {

    public static void unregisterAll(Listener listener) {
        PluginManager.unregisterAll(listener);
    }
}
