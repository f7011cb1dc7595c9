package org.galnelia.dale2507.gates;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * This class allows you to create and destroy irises for your Stargate.
 *
 * @deprecated
 */
@Deprecated
public class Iris {

    /**
     * Checks whether or not a iris is up, by looking at the block in front of
     * the gate's center.
     */
    static boolean isEngaged(Gate g) {
        // If the center's orientation matches none of the cases, type stays air,
        // so the iris reads as not engaged.
        int type = Material.AIR.getId();
        // Pitch ±90 means the gate lies flat, so the block above or below is checked. Yaw is
        // compared exactly, so only 0, 90, 180 and 270 are recognised.
        if (g.getCenter().getPitch() == 90) {
            type = g.getCenter().getBlock().getRelative(0, 1, 0).getTypeId();

        } else if (g.getCenter().getPitch() == -90) {
            type = g.getCenter().getBlock().getRelative(0, -1, 0).getTypeId();

        } else if (g.getCenter().getYaw() == 0) {
            type = g.getCenter().getBlock().getRelative(0, 0, -1).getTypeId();
        } else if (g.getCenter().getYaw() == 180) {
            type = g.getCenter().getBlock().getRelative(0, 0, 1).getTypeId();
        } else if (g.getCenter().getYaw() == 90) {
            type = g.getCenter().getBlock().getRelative(1, 0, 0).getTypeId();
        } else if (g.getCenter().getYaw() == 270) {
            type = g.getCenter().getBlock().getRelative(-1, 0, 0).getTypeId();
        }

        // Air and either kind of water count as an open gate.
        if (type == Material.AIR.getId()
                || type == Material.WATER.getId()
                || type == Material.STATIONARY_WATER.getId()) {
            return false;
        }

        return true;
    }

    private Gate linkedGate;
    private Block sign;
    private boolean engaged;
    private String password;

    /**
     * Constructs an iris with the specified gate, the specified sign, and the
     * specified password.
     *
     * @param linkedGate     Gate to be associated with iris
     * @param sign           Sign to be used for the iris
     * @param password       Password to be required for iris
     */
    public Iris(Gate linkedGate, Block sign, String password) {
        this.linkedGate = linkedGate;
        this.sign = sign;
        this.password = password;
    }

    /**
     * Returns the sign of this iris.
     *
     * @return Block
     */
    public Block getSign() {
        return sign;
    }

    /**
     * Returns the engaged state of this iris.
     *
     * @return boolean
     */
    public boolean isEngaged() {
        return engaged;
    }

    /**
     * Sets the engaged state of this iris.
     *
     * @param engaged
     */
    public void setEngaged(boolean engaged) {
        this.engaged = engaged;

        // The engaged flag is stored even when a vortex is running. Blocks change, and listeners
        // hear about it, only when there is no vortex or it has finished.
        if (engaged) {
            //Check to see if gate is in use
            if (linkedGate.getVortex() == null
                    || (linkedGate.getVortex() != null && linkedGate.getVortex().isFinished())) {

                int offset;

                // A flat gate's iris lies above the center for pitch 90 and below it for pitch
                // -90. Otherwise yaw 0 or 270 puts it on the negative side of the center; any other
                // yaw puts it on the positive side.
                if (linkedGate.getCenter().getPitch() != 90
                        && (linkedGate.getCenter().getYaw() == 0
                        || linkedGate.getCenter().getYaw() == 270)
                        || linkedGate.getCenter().getPitch() == -90) {
                    offset = -1;
                } else {
                    offset = 1;
                }

                //Set blocks
                for (int x = -2; x <= 2; x++) {
                    for (int y = -2; y <= 2; y++) {
                        if (!(Math.abs(x) == 2 && Math.abs(y) == 2)) {
                            if (Math.abs(linkedGate.getCenter().getPitch()) == 90) {
                                linkedGate.getCenter().getBlock().getRelative(x, offset, y).setType(Material.IRON_BLOCK);
                            } else if (linkedGate.getCenter().getYaw() % 180 == 0) {
                                linkedGate.getCenter().getBlock().getRelative(x, y, offset).setType(Material.IRON_BLOCK);
                            } else {
                                linkedGate.getCenter().getBlock().getRelative(offset, y, x).setType(Material.IRON_BLOCK);
                            }
                        }
                    }
                }

                for (GateListener l : linkedGate.getListeners()) {
                    l.onIrisEngage(linkedGate);
                }
            }
        } else {
            if (linkedGate.getVortex() == null
                    || (linkedGate.getVortex() != null && linkedGate.getVortex().isFinished())) {

                int offset;

                if (linkedGate.getCenter().getPitch() != 90
                        && (linkedGate.getCenter().getYaw() == 0
                        || linkedGate.getCenter().getYaw() == 270)
                        || linkedGate.getCenter().getPitch() == -90) {
                    offset = -1;
                } else {
                    offset = 1;
                }

                //Set blocks
                for (int x = -2; x <= 2; x++) {
                    for (int y = -2; y <= 2; y++) {
                        if (!(Math.abs(x) == 2 && Math.abs(y) == 2)) {
                            if (Math.abs(linkedGate.getCenter().getPitch()) == 90) {
                                linkedGate.getCenter().getBlock().getRelative(x, offset, y).setType(Material.AIR);
                            } else if (linkedGate.getCenter().getYaw() % 180 == 0) {
                                linkedGate.getCenter().getBlock().getRelative(x, y, offset).setType(Material.AIR);
                            } else {
                                linkedGate.getCenter().getBlock().getRelative(offset, y, x).setType(Material.AIR);
                            }
                        }
                    }
                }

                for (GateListener l : linkedGate.getListeners()) {
                    l.onIrisDisengage(linkedGate);
                }
            }
        }
    }

    /**
     * Returns the password of this iris.
     *
     * @return String
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns the gate in which this iris is associated.
     *
     * @return Gate
     */
    Gate getLinkedGate() {
        return linkedGate;
    }

    @Override
    public String toString() {
        return "Iris{" + "password=" + password + '}';
    }
}
