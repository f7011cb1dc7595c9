package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Minecraft server: one world named "world", kept in world.txt in the folder the
 * server runs in, the plug-ins loaded from plugins/ and the scheduler.
 */
public class Server {
    private static final File WORLD_FILE = new File("world.txt");
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = message -> System.out.println(message);

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Loads the saved world, then loads and enables the given plug-in jars (or classes folders).
     */
    public void start(List<File> plugins) throws Exception {
        world.load(WORLD_FILE);
        pluginManager.loadPlugins(plugins);
        pluginManager.enablePlugins();
    }

    /**
     * Disables the plug-ins and saves the world.
     */
    public void stop() throws IOException {
        pluginManager.disablePlugins();
        world.save(WORLD_FILE);
    }
}
