package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

/**
 * Stand-in for the PermissionsEx plug-in: when enabled it reads plugins/PermissionsEx/permissions.yml.
 */
public class PermissionsEx extends JavaPlugin {
    private static PermissionManager manager;

    /**
     * Null until the plug-in is enabled.
     */
    public static PermissionManager getPermissionManager() {
        return manager;
    }

    @Override
    public void onEnable() {
        manager = new PermissionManager(new File(getDataFolder(), "permissions.yml"));
    }
}
