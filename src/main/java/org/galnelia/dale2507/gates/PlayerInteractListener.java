/*
 * Toggles a gate's connection when a player right-clicks that gate's own sign: a connected gate is
 * disconnected and an idle one is connected on the player's behalf. Any GateException thrown on
 * the way, including a failed permission check, is reported to that player.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

class PlayerInteractListener implements Listener {
    private static PlayerInteractListener instance = null;
    static PlayerInteractListener getInstance() {
        if (instance == null) {
            instance = new PlayerInteractListener();
        }
        return instance;
    }
    private PlayerInteractListener() {
    }
    /**
     * Connects and disconnects gates by right clicking signs.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        try {
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock() != null && (event.getClickedBlock().getTypeId() == Material.SIGN_POST.getId() || event.getClickedBlock().getTypeId() == Material.SIGN.getId() || event.getClickedBlock().getTypeId() == Material.WALL_SIGN.getId())) {
                Gate source = GateList.getInstance().findGate(event.getClickedBlock());
                // Because the clicked block must be the gate's sign, clicks on other blocks that
                // findGate links to this gate do nothing.
                if (source != null && LocationCompare.blockEquals(source.getSign(), event.getClickedBlock())) {
                    if (source.isConnected()) {
                        // The owner, matched by name ignoring case, may always disconnect. Anyone
                        // else needs the disconnect permission, and a failed check throws before
                        // disconnect runs.
                        if (!(source.getOwner().equalsIgnoreCase(event.getPlayer().getName()))) {
                            Permissions.getInstance().hasPermission(event.getPlayer(), "disconnect", "You do not have permission to disconnect gates!");
                        }
                        source.disconnect();
                    } else {
                        source.connect(event.getPlayer());
                    }
                }
            }
        } catch (GateException ex) {
            ex.notify(event.getPlayer());
        }
    }
}
