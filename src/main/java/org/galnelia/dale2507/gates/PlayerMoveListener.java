/*
 * Teleports a player who steps into an outgoing connected gate to just in front of its partner,
 * keeping their speed along the gate's facing. The move event itself is rewritten: both from and
 * to become the exit point, and the velocity is replaced. Permission for the destination world is
 * checked first. Then the partner's iris either opens for the held key or kills the traveller.
 * Stepping into the receiving end instead kills the player when Gate.KILL_ON_WRONG_WAY is set.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

class PlayerMoveListener implements Listener {
    private static PlayerMoveListener instance = null;
    static PlayerMoveListener getInstance() {
        if (instance == null) {
            instance = new PlayerMoveListener();
        }
        return instance;
    }
    private PlayerMoveListener() {
    }
    /**
     * Teleports the player if they are inside a gate.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerMove(PlayerMoveEvent event) {
        Gate g = GateList.getInstance().isInsideGate(event.getTo().getBlock());

        // A failed permission check jumps to the catch, which leaves the move event unchanged, so
        // no teleport happens.
        if(g != null && g.isConnected() && g.isOutgoing()) {
            try {
                if(g.getConnectedGate().getVisible() == Gate.PRIVATE)
                    Permissions.getInstance().hasPermission(event.getPlayer(), g.getConnectedGate().getCenter().getWorld(), "use.private", "You do not have permission to use private gates in the destination world!");
                else
                    Permissions.getInstance().hasPermission(event.getPlayer(), g.getConnectedGate().getCenter().getWorld(), "use.basic", "You do not have permission to use gates in the destination world!");

                // The world blocks in front of the partner decide this, not the iris's own flag,
                // and the health test skips players who are already dead. Either branch falls
                // through to the teleport below.
                if (KeyIris.isEngaged(g.getConnectedGate()) && event.getPlayer().getHealth() != 0) {
                    KeyIris keyIris = g.getConnectedGate().getKeyIris();
                    if(keyIris != null && event.getPlayer().getItemInHand().getTypeId() == keyIris.getKey().getId()) {
                        keyIris.setEngaged(false);
                        event.getPlayer().sendMessage(ChatColor.GREEN+"Iris disabled");
                    } else {
                        event.getPlayer().setHealth(0);
                        event.getPlayer().sendMessage("Cannot rematerialise you at the destination.");
                    }
                }
                
                double velocity = 0;
                Location ol = g.getCenter();
                // Yaw is cast to int before the integer division, so yaw 270 gives 3 and yaw 180
                // gives 2. A negative yaw such as -90 gives |-1| = 1, which takes the same branch
                // as 90.
                if (Math.abs((int) ol.getPitch()) != 0) {
                    velocity = Math.abs(event.getPlayer().getVelocity().getY());
                } else if (Math.abs((int) ol.getYaw() / 90) % 4 == 2) {
                    velocity = 0 - event.getPlayer().getVelocity().getZ();
                } else if (Math.abs((int) ol.getYaw() / 90) % 4 == 3) {
                    velocity = event.getPlayer().getVelocity().getX();
                } else if (Math.abs((int) ol.getYaw() / 90) % 4 == 0) {
                    velocity = event.getPlayer().getVelocity().getZ();
                } else if (Math.abs((int) ol.getYaw() / 90) % 4 == 1) {
                    velocity = 0 - event.getPlayer().getVelocity().getX();
                }

                Location l = g.getConnectedGate().getCenter();
                Vector v = new Vector();
                // This is taken before l is replaced, because the block locations assigned below
                // carry no rotation. Adding 180 turns the player opposite the partner's yaw.
                float yaw = l.getYaw() + 180;

                if (l.getPitch() == 90) {
                    l = l.getBlock().getRelative(0, 1, 0).getLocation();
                    v.setY(velocity);
                } else if (l.getPitch() == -90) {
                    l = l.getBlock().getRelative(0, -2, 0).getLocation();
                    v.setY(0 - velocity);
                } else if (Math.abs((int) l.getYaw() / 90) % 4 == 2) {
                    l = l.getBlock().getRelative(0, 0, 1).getLocation();
                    v.setZ(velocity);
                } else if (Math.abs((int) l.getYaw() / 90) % 4 == 3) {
                    l = l.getBlock().getRelative(-1, 0, 0).getLocation();
                    v.setX(0 - velocity);
                } else if (Math.abs((int) l.getYaw() / 90) % 4 == 0) {
                    l = l.getBlock().getRelative(0, 0, -1).getLocation();
                    v.setZ(0 - velocity);
                } else if (Math.abs((int) l.getYaw() / 90) % 4 == 1) {
                    l = l.getBlock().getRelative(1, 0, 0).getLocation();
                    v.setX(velocity);
                }

                l.setYaw(yaw);
                event.getPlayer().setVelocity(v);
                // Both ends of the move are set to the exit, so the move itself ends there.
                event.setFrom(l);
                event.setTo(l);
            } catch (PermissionException ex) {
                ex.notify(event.getPlayer());
            }
        } else if(g != null && g.isConnected() && Gate.KILL_ON_WRONG_WAY && event.getPlayer().getHealth() != 0) {
            event.getPlayer().setHealth(0);
            event.getPlayer().sendMessage("Gates are one way only.");
        }
    }
}
