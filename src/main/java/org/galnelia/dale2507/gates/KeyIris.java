/*
 * Controls a gate's iris, which is opened by a held key item. The iris is a 5-by-5 plane of iron
 * blocks, less its four corners, set one block in front of the linked gate's center. The static
 * check reads the world block at the middle of that plane, while each instance keeps its own
 * engaged flag, so the two can differ. Until setLinkedGate runs, setEngaged does nothing and isOn
 * reports false.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class KeyIris {
    /**
     * Any block other than air or water counts as engaged, not only iron. The offsets match the
     * middle cell that setIris fills: for yaw 90 this checks (1,0,0), where setIris puts offset 1
     * with y 0 and x 0.
     */
    static boolean isEngaged(Gate g) {
        int type = Material.AIR.getId();
        // The block checked sits one step in front of the center along the gate's facing. Any
        // other orientation leaves type at air.
        if(g.getCenter().getPitch() == 90)
            type = g.getCenter().getBlock().getRelative(0, 1, 0).getTypeId();
        else if(g.getCenter().getPitch() == -90)
            type = g.getCenter().getBlock().getRelative(0, -1, 0).getTypeId();
        else if(g.getCenter().getYaw() == 0)
            type = g.getCenter().getBlock().getRelative(0, 0, -1).getTypeId();
        else if(g.getCenter().getYaw() == 180)
            type = g.getCenter().getBlock().getRelative(0, 0, 1).getTypeId();
        else if(g.getCenter().getYaw() == 90)
            type = g.getCenter().getBlock().getRelative(1, 0, 0).getTypeId();
        else if(g.getCenter().getYaw() == 270)
            type = g.getCenter().getBlock().getRelative(-1, 0, 0).getTypeId();
        
        if(type != Material.AIR.getId() && type != Material.WATER.getId() && type != Material.STATIONARY_WATER.getId())
            return true;
        else
            return false;
    }
    private boolean engaged;
    private Material key;
    private Gate linkedGate = null;
    public KeyIris(Material key) {
        this.key = key;
    }
    public boolean isEngaged() {
        return engaged;
    }
    public Material getKey() {
        return key;
    }
    protected void setLinkedGate(Gate g) {
        linkedGate = g;
    }
    public Gate getLinkedGate() {
        return linkedGate;
    }
    /**
     * Reads redstone power three blocks below the center of an upright gate, or three blocks along
     * negative z when the pitch is ±90.
     */
    public boolean isOn() {
        boolean on;
        if(linkedGate != null) {
            Location center = linkedGate.getCenter();
            Block b;
            if(Math.abs(center.getPitch()) == 90)
                b = center.getBlock().getRelative(0, 0, -3);
            else
                b = center.getBlock().getRelative(0, -3, 0);
            on = b.isBlockPowered();
        } else
            on = false;
        return on;
    }
    public void setEngaged(boolean engaged) {
        if(linkedGate != null) {
            this.engaged = engaged;
            if(engaged) {
                // While the vortex is still running, the flag turns true but no block is placed
                // and no listener is told.
                if(linkedGate.getVortex() == null || (linkedGate.getVortex() != null && linkedGate.getVortex().isFinished())) {
                    setIris(Material.IRON_BLOCK);
                    for(GateListener l : linkedGate.getListeners())
                        l.onIrisEngage(linkedGate);
                }
            } else {
                setIris(Material.AIR);
                for(GateListener l : linkedGate.getListeners())
                    l.onIrisDisengage(linkedGate);
            }
        }
    }
    private void setIris(Material m) {
        int offset;
        // && binds before ||, so offset is -1 for yaw 0 or 270 (pitch not 90) and for pitch -90,
        // and +1 otherwise.
        if(linkedGate.getCenter().getPitch() != 90 && (linkedGate.getCenter().getYaw() == 0 || linkedGate.getCenter().getYaw() == 270) || linkedGate.getCenter().getPitch() == -90)
            offset = -1;
        else
            offset = 1;
        
        int x, y;
        for(x = -2; x <= 2; x++) {
            for(y = -2; y <= 2; y++) {
                // Dropping the four cells where |x| and |y| are both 2 leaves 21 blocks.
                if(!(Math.abs(x) == 2 && Math.abs(y) == 2)) {
                    if(Math.abs(linkedGate.getCenter().getPitch()) == 90) {
                        linkedGate.getCenter().getBlock().getRelative(x, offset, y).setType(m);
                    } else if(linkedGate.getCenter().getYaw() % 180 == 0) {
                        linkedGate.getCenter().getBlock().getRelative(x, y, offset).setType(m);
                    } else {
                        linkedGate.getCenter().getBlock().getRelative(offset, y, x).setType(m);
                    }
                }
            }
        }
    }
    @Override
    public String toString() {
        return "KeyIris{" + "engaged=" + engaged + ", key=" + key + '}';
    }
    
}
