/*
 * Turns a sign whose first line reads [Gate], in any case, into a gate when the writer holds the
 * create.basic permission. On success that line is coloured blue; on failure it is rewritten as
 * red [Gate]. A first line of [Iris] only gets a message that such irises are no longer supported.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

class SignListener implements Listener {
    private static SignListener instance = null;
    static SignListener getInstance() {
        if (instance == null) {
            instance = new SignListener();
        }
        return instance;
    }
    private SignListener() {
    }
    /**
     * Creates gates with signs.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onSignChange(SignChangeEvent event) {
        if (event.getLine(0).equalsIgnoreCase("[Gate]")) {
            try {
                Permissions.getInstance().hasPermission(event.getPlayer(), "create.basic", "You do not have permission to create gates!");
                GateList.getInstance().addGate(new Gate(event));
                event.getPlayer().sendMessage("Gate created successfully.");
                // The original text is kept, so its case stays as typed, with blue added in front.
                event.setLine(0, ChatColor.BLUE + event.getLine(0));
            } catch (GateException ex) {
                event.setLine(0, ChatColor.RED + "[Gate]");
                ex.notify(event.getPlayer());
            }
        } else if (event.getLine(0).equalsIgnoreCase("[Iris]")) {
            event.getPlayer().sendMessage(ChatColor.RED+"Password irises have been deprecated. Use key irises insted.");
        }
    }
}
