package org.anjocaido.groupmanager;

import java.io.File;

import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the GroupManager plug-in: when enabled it reads plugins/GroupManager/worlds.yml.
 */
public class GroupManager extends JavaPlugin {
    private WorldsHolder worldsHolder;

    @Override
    public void onEnable() {
        worldsHolder = new WorldsHolder(new File(getDataFolder(), "worlds.yml"));
    }

    /**
     * Null until the plug-in is enabled.
     */
    public WorldsHolder getWorldsHolder() {
        return worldsHolder;
    }
}
