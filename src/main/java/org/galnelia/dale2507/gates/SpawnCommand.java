/*
 * Builds an obsidian gate frame where a player with the spawn permission is looking, then gives
 * them a chest and a sign. The frame's blocks come from Gate.getGateBlocks, called with a center
 * location that carries the player's yaw. The pitch is 90 for horizontal gates and 0 for upright
 * ones.
 */
package org.galnelia.dale2507.gates;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class SpawnCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {
        if (cs instanceof Player) {
            Player p = (Player)cs;
            try {
                Permissions.getInstance().hasPermission(p, "spawn", "You do not have permission to spawn gates!");

                // A null transparent set makes only air see-through, and the search reaches five
                // blocks.
                List<Block> eye = p.getLineOfSight(null, 5);
                Location l = null;

                for (Block b : eye) {
                    // The l == null test keeps the first non-air block along the line of sight.
                    if (l == null && b.getType().isBlock() && b.getTypeId() != Material.AIR.getId()) {
                        if (args.length > 0 && args[0].equalsIgnoreCase("horizontal")) {
                            l = b.getLocation();
                            l.setPitch(90);
                        } else {
                            // An upright gate's center goes four blocks above the targeted block,
                            // while a horizontal one is centred on that block itself.
                            l = b.getRelative(0, 4, 0).getLocation();
                            l.setPitch(0);
                        }
                        l.setYaw(p.getLocation().getYaw());
                    }
                }

                if (l == null) {
                    cs.sendMessage(ChatColor.RED + "No target");
                } else {
                    Block blocks[] = Gate.getGateBlocks(l);
                    for (Block b : blocks) {
                        b.setTypeId(Material.OBSIDIAN.getId());
                    }
                    p.getInventory().addItem(new ItemStack[]{new ItemStack(Material.CHEST, 1)});
                    p.getInventory().addItem(new ItemStack[]{new ItemStack(Material.SIGN, 1)});
                }
            } catch (PermissionException ex) {
                ex.notify(cs);
            }
        } else {
            cs.sendMessage(ChatColor.RED + "Command can only be run as player.");
        }
        return true;
    }
}
