/*
 * Plugin entry point that keeps static references to the running plugin and the debug flag, which
 * other classes read through getInstance and isDebug. onEnable sets the instance, reads the saved
 * debug setting, registers event listeners and command executors, and then loads the stored gates.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class GatePlugin extends JavaPlugin {

    /**
     * Set at the start of onEnable and null before that, so static callers must run after the
     * plugin is enabled.
     */
    private static GatePlugin instance;
    private static boolean debug;

    public static GatePlugin getInstance() {
        return instance;
    }
    
    public static boolean isDebug() {
        return debug;
    }
    
    /**
     * Updates the in-memory flag and also stores it under the "debug" setting.
     */
    public static void setDebug(boolean debug) {
        GatePlugin.debug = debug;
        Settings.getInstance().set("debug", debug);
    }

    @Override
    public void onDisable() {
        System.out.println(getDescription().getFullName() + " is diabled.");
    }

    @Override
    public void onEnable() {
        // Register listeners and commands, then load the saved gates.
        instance = this;
        
        // Load Configuration
        debug = Settings.getInstance().getBoolean("debug", false);

        PluginManager pm = getServer().getPluginManager();

        pm.registerEvents(SignListener.getInstance(), this);
        pm.registerEvents(BlockBreakListener.getInstance(), this);
        pm.registerEvents(BlockFromToListener.getInstance(), this);
        pm.registerEvents(PlayerMoveListener.getInstance(), this);
        pm.registerEvents(PlayerInteractListener.getInstance(), this);
        pm.registerEvents(VehicleMoveListener.getInstance(), this);
        pm.registerEvents(RedstoneListener.getInstance(), this);

        getCommand("spawngate").setExecutor(new SpawnCommand());
        getCommand("gatelist").setExecutor(new ListCommand());
        getCommand("gate").setExecutor(new GateCommand());
        getCommand("iris").setExecutor(new IrisCommand());
        getCommand("gateplugin").setExecutor(new PluginCommand());
        
        // load uses getInstance for the data folder and the server's worlds, which is why the
        // instance is assigned first in this method.
        GateLoader.getInstance().load();
        
        Permissions.getInstance();

        System.out.println(getDescription().getFullName() + " is enabled.");
    }
}
