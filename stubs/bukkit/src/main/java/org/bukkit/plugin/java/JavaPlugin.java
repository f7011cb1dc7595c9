package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's JavaPlugin: what the server hands a plug-in it loads.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File file;

    /**
     * Called by the server's loader before the plug-in is enabled.
     */
    public final void initialize(Server server, PluginDescriptionFile description, File file) {
        this.server = server;
        this.description = description;
        this.file = file;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    /**
     * plugins/NAME in the server's folder.
     */
    public File getDataFolder() {
        return new File("plugins", description.getName());
    }

    /**
     * Opens a file from the plug-in's own jar (or classes folder), or gives null.
     */
    public InputStream getResource(String name) {
        return PluginManager.openResource(file, name);
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginManager().getCommand(name);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
