/*
 * Handles the plugin's admin command. The argument debug flips GatePlugin's debug flag, and info
 * followed by a gate name prints that gate's toString. Players need the admin permission; the
 * console always passes.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class PluginCommand implements CommandExecutor {
    public PluginCommand() {
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {
        boolean permission = false;
        if (cs instanceof Player) {
            try {
                // A refusal is answered with true, so the server shows no usage text for it.
                Permissions.getInstance().hasPermission((Player)cs, "admin", "You don't have permission to use that command.");
                permission = true;
            } catch (PermissionException ex) {
                cs.sendMessage(ChatColor.RED+ex.getMessage());
                return true;
            }
        } else {
            permission = true;
        }
        
        // With no arguments, an unknown word, or info without a name, control falls to return
        // false, which makes the server print the command's usage.
        if(permission && args.length > 0) {
            if(args[0].equalsIgnoreCase("debug")) {
                GatePlugin.setDebug(!GatePlugin.isDebug());
                if (GatePlugin.isDebug()) {
                    cs.sendMessage(ChatColor.GREEN + "Debugging is enabled.");
                } else {
                    cs.sendMessage(ChatColor.GREEN + "Debugging is disabled.");
                }
                return true;
            } else if(args[0].equalsIgnoreCase("info") && args.length > 1) {
                Gate g = GateList.getInstance().findGate(args[1]);
                if(g != null)
                    cs.sendMessage(ChatColor.GREEN + g.toString());
                else
                    cs.sendMessage(ChatColor.RED + "Could not find gate");
                return true;
            }
        }
        return false;
    }
}
