/*
 * Handles the iris command, whose first argument names a gate whose key iris is toggled. A player
 * first needs the iris.use permission in the gate's world. The owner, matched by name without
 * regard to case, can then toggle directly; anyone else also needs iris.bypass. Any other sender
 * can only disengage the iris. With no argument the method returns false, so Bukkit shows the
 * command's usage text.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class IrisCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
        if (args.length > 0) {
            Gate g = GateList.getInstance().findGate(args[0]);
            if (g != null) {
                if (cs instanceof Player) {
                    try {
                        // The return value is not used here; a refusal surfaces as a
                        // PermissionException, handled below, before any toggle happens.
                        Permissions.getInstance()
                                .hasPermission((Player) cs, g.getCenter().getWorld(),
                                "iris.use", "You do not have permission to use irises in that world!");
                        if (g.getKeyIris() != null) {
                            // Allow the owner of the gate to always use the keyiris
                            if (((Player) cs).getName().equalsIgnoreCase(g.getOwner())) {
                                if (g.getKeyIris().isEngaged()) {
                                    g.getKeyIris().setEngaged(false);
                                    cs.sendMessage(ChatColor.GREEN + "Iris disengaged.");
                                } else {
                                    g.getKeyIris().setEngaged(true);
                                    cs.sendMessage(ChatColor.GREEN + "Iris engaged.");
                                }
                            } else {
                                // Perform a bypassiris check
                                Permissions.getInstance()
                                        .hasPermission((Player) cs, g.getCenter().getWorld(),
                                        "iris.bypass", "You do not have permission to bypass irises in that world!");

                                if (g.getKeyIris().isEngaged()) {
                                    g.getKeyIris().setEngaged(false);
                                    cs.sendMessage(ChatColor.GREEN + "Iris disengaged.");
                                } else {
                                    g.getKeyIris().setEngaged(true);
                                    cs.sendMessage(ChatColor.GREEN + "Iris engaged.");
                                }
                            }
                        } else {
                            // A gate without a key iris only gets an error message, and nothing is
                            // toggled.
                            cs.sendMessage(ChatColor.RED + "Gate doesn't have a password Iris.");
                        }
                    } catch (PermissionException ex) {
                        ex.notify(cs);
                    }
                } else {
                    // Console - bypass all
                    if (g.getKeyIris() != null) {
                        // A non-player sender always disengages the iris, even if it is already
                        // open, and can never engage it.
                        g.getKeyIris().setEngaged(false);
                        cs.sendMessage(ChatColor.GREEN + "Iris disengaged.");
                    } else {
                        cs.sendMessage(ChatColor.RED + "Gate doesn't have a password Iris.");
                    }
                }
            } else {
                cs.sendMessage(ChatColor.RED + "Gate doesn't exist.");
            }
            // Returns true whenever a gate name was given, even on errors, so the usage text
            // appears only when the argument is missing.
            return true;
        }
        return false;
    }
}
