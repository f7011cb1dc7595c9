/*
 * Drives gates from redstone. Power rising on a gate's sign toggles that gate's connection. Power
 * rising on a gate's iris control block engages the iris of a connected gate, and power falling to
 * zero there disengages it. Every event scans the whole gate list, comparing each gate's computed
 * block with the event block.
 */
package org.galnelia.dale2507.gates;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;

class RedstoneListener implements Listener {
    private static RedstoneListener instance = null;
    static RedstoneListener getInstance() {
        if (instance == null) {
            instance = new RedstoneListener();
        }
        return instance;
    }
    private RedstoneListener() {
    }
    /**
     * Connects and disconnects gates and engages irises by redstone.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
        if (event.getNewCurrent() > 0) {
            if (event.getBlock().getTypeId() == Material.SIGN_POST.getId() || event.getBlock().getTypeId() == Material.SIGN.getId() || event.getBlock().getTypeId() == Material.WALL_SIGN.getId()) {
                for (Gate g : GateList.getInstance().getGates()) {
                    if (LocationCompare.blockEquals(g.getSign(), event.getBlock())) {
                        if (g.isConnected()) {
                            g.disconnect();
                        } else {
                            try {
                                // Connecting without a player can throw. Failures are logged only
                                // when the debug setting is on; otherwise they are dropped.
                                g.connect();
                            } catch (ConnectionException ex) {
                                if(Settings.getInstance().getBoolean("debug", false))
                                    Logger.getLogger(RedstoneListener.class.getName()).log(Level.WARNING, ex.getLocalizedMessage());
                            } catch (PermissionException ex) {
                                if(Settings.getInstance().getBoolean("debug", false))
                                    Logger.getLogger(RedstoneListener.class.getName()).log(Level.WARNING, ex.getLocalizedMessage());
                            }
                        }
                    }
                }
            } else {
                for (Gate g : GateList.getInstance().getGates()) {
                    Location center = g.getCenter();

                    Block b;
                    // For an upright gate the control block is four below the center, and for
                    // pitch ±90 it is (0,-1,-3). Each sits directly under the block that
                    // KeyIris.isOn tests, (0,-3,0) and (0,0,-3).
                    if (Math.abs(center.getPitch()) == 90) {
                        b = center.getBlock().getRelative(0, -1, -3);
                    } else {
                        b = center.getBlock().getRelative(0, -4, 0);
                    }

                    // Only connected gates that have an iris react here. isOn must read unpowered
                    // for the iris to engage here, and powered for it to disengage in the branch
                    // below.
                    if (LocationCompare.blockEquals(b, event.getBlock()) && g.isConnected() && g.getKeyIris() != null && !g.getKeyIris().isOn()) {
                        g.getKeyIris().setEngaged(true);
                    }
                }
            }
        } else {
            // This branch is reached whenever the new current is zero, whatever the block's type.
            for (Gate g : GateList.getInstance().getGates()) {
                Location center = g.getCenter();

                Block b;
                if (Math.abs(center.getPitch()) == 90) {
                    b = center.getBlock().getRelative(0, -1, -3);
                } else {
                    b = center.getBlock().getRelative(0, -4, 0);
                }

                if (LocationCompare.blockEquals(b, event.getBlock()) && g.isConnected() && g.getKeyIris() != null && g.getKeyIris().isOn()) {
                    g.getKeyIris().setEngaged(false);
                }
            }
        }
    }
}
