package org.galnelia.dale2507.gates;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Handles interaction with the Permissions plugin.
 */
public class Permissions {
    /**
     * Values for the plugin field, which selects the branch in both hasPermission methods.
     */
    public static final int NATIVE_PERMISSIONS = 0, ESSENTIALS_PERMISSIONS = 1, PERMISSIONS_EX = 2;
    
    /** The instance. */
    private static Permissions instance = null;
    /**
     * Gets (or creates) the instance.
     * @return this program's instance
     */
    public static Permissions getInstance() {
        // Created lazily on first use, so the permission plugins are looked up at that moment.
        if (instance == null) {
            instance = new Permissions();
        }
        return instance;
    }
    /** The plugin being used. */
    private int plugin = NATIVE_PERMISSIONS;
    
    private PermissionManager permissions;
    
    private WorldsHolder worldsHolder;
    
    /**
     * Creates a new Permissions.
     */
    private Permissions() {
        Plugin essentials = GatePlugin.getInstance().getServer().getPluginManager().getPlugin("GroupManager");
        Plugin pex = GatePlugin.getInstance().getServer().getPluginManager().getPlugin("PermissionsEx");
        // PermissionsEx wins when both plugins are present. A disabled plugin is enabled first so
        // its manager can be fetched.
        if(pex != null) {
            if (!GatePlugin.getInstance().getServer().getPluginManager().isPluginEnabled(pex)) {
                GatePlugin.getInstance().getServer().getPluginManager().enablePlugin(pex);
            }
            permissions = PermissionsEx.getPermissionManager();
            plugin = PERMISSIONS_EX;
            System.out.println("Gates: Using PermissonEx");
        } else if (essentials != null) {
            if (!GatePlugin.getInstance().getServer().getPluginManager().isPluginEnabled(essentials)) {
                GatePlugin.getInstance().getServer().getPluginManager().enablePlugin(essentials);
            }
            worldsHolder = ((GroupManager)essentials).getWorldsHolder();
            plugin = ESSENTIALS_PERMISSIONS;
            System.out.println("Gates: Using Essentials GroupManager");
        } else {
            System.out.println("Gates: Using native permissions");
        }
    }
    
    /**
     * Throws an exception if a player doesn't have a particular permission.
     * @param p the player in question
     * @param action the permission in question
     * @param message the exception message
     * @throws PermissionException 
     */
    public void hasPermission(Player p, String action, String message) throws PermissionException {
        // Returns normally when allowed and throws with the given message otherwise. Every node is
        // the fixed prefix plus the action.
        switch (plugin) {
            case ESSENTIALS_PERMISSIONS:
                if(!worldsHolder.getWorldPermissions(p).has(p, "exampleauthor.gates."+action))
                    throw new PermissionException(message);
                break;
            case PERMISSIONS_EX:
                if(!permissions.has(p, "exampleauthor.gates."+action))
                    throw new PermissionException(message);
                break;
            default:
                // The native fallback ignores the action and lets only operators through.
                if(!p.isOp()) {
                    throw new PermissionException(message);
                }
                break;
        }
    }
    /**
     * Throws an exception if a player doesn't have a particular permission in a particular world.
     * @param p the player in question
     * @param w the world in question
     * @param action the permission in question
     * @param message the exception message
     * @throws PermissionException 
     */
    public void hasPermission(Player p, World w, String action, String message) throws PermissionException {
        switch (plugin) {
            case ESSENTIALS_PERMISSIONS:
                // Checks against the given world's permissions rather than the player's current
                // world.
                if(!worldsHolder.getWorldPermissions(w.getName()).has(p, "exampleauthor.gates."+action))
                    throw new PermissionException(message);
                break;
            case PERMISSIONS_EX:
                if(!permissions.has(p, "exampleauthor.gates."+action, w.getName()))
                    throw new PermissionException(message);
                break;
            default:
                if(!p.isOp()) {
                    throw new PermissionException(message);
                }
                break;
        }
    }
}
