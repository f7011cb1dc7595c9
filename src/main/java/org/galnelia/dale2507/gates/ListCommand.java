/*
 * Sends one page of ten gates per command, giving name, owner and visibility, and the iris too
 * when the sender is not a player.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lists the known gates a page at a time.
 */
class ListCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {
        if (cs instanceof Player) {
            cs.sendMessage(ChatColor.BLUE + "Name, Owner, Visibility");
        } else {
            cs.sendMessage(ChatColor.BLUE + "Name, Owner, Visibility, Iris");
        }

        // The first argument is a zero-based page, so page 2 prints gates 20 to 29. A non-number
        // returns false, but only after the header has been sent.
        int start = 0;
        try {
            if (args.length > 0) {
                start = Integer.parseInt(args[0]);
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        Gate[] gates = GateList.getInstance().getGates();
        for (int x = start*10; x < start*10 + 10; x++) {
            // These bound checks make a negative page, or one past the end, print only the header.
            if (x >= 0 && gates.length > x) {
                // Stays empty when the visibility matches none of the three constants.
                String visibility = "";
                
                if(gates[x].getVisible() == Gate.PUBLIC)
                    visibility = "Public";
                else if(gates[x].getVisible() == Gate.HIDDEN)
                    visibility = "Hidden";
                else if(gates[x].getVisible() == Gate.PRIVATE)
                    visibility = "Private";

                String extra = "";
                if (!(cs instanceof Player)) {
                    extra = ", "+gates[x].getKeyIris();
                }
                
                cs.sendMessage(gates[x].getName()+", "+gates[x].getOwner()+", "+visibility+extra);
            }
        }
        return true;
    }
}
