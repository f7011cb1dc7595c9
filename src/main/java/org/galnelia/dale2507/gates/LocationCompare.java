package org.galnelia.dale2507.gates;

import org.bukkit.Location;
import org.bukkit.block.Block;

class LocationCompare {
    /**
     * Compares two locations.
     * @param l1 a location
     * @param l2 another location
     * @return true if the two locations refer to the same block
     */
    static boolean locationEquals(Location l1, Location l2) {
        // Worlds match by name, and only block coordinates are compared, so yaw, pitch and
        // fractional position are ignored.
        if(l1.getWorld().getName().equals(l2.getWorld().getName()) && l1.getBlockX() == l2.getBlockX() && l1.getBlockY() == l2.getBlockY() && l1.getBlockZ() == l2.getBlockZ())
            return true;
        return false;
    }
    
    /**
     * Compares two blocks.
     * @param b1 a block
     * @param b2 another block
     * @return true if the two blocks refer to the same location
     */
    static boolean blockEquals(Block b1, Block b2) {
        return locationEquals(b1.getLocation(), b2.getLocation());
    }
    
    /**
     * Checks if a block lies within the bounds around the center block.
     * @param center a block
     * @param block another block
     * @return true if the two blocks refer to the same location
     */
    static boolean aroundBlock(Block center, Block block) {
        // The bounds are strict, so only a block with the same integer coordinates as the center
        // passes.
        if(center.getLocation().getWorld().getName().equals(block.getLocation().getWorld().getName()) && (block.getLocation().getBlockX() < center.getLocation().getBlockX()+1 && block.getLocation().getBlockX() > center.getLocation().getBlockX()-1) && (block.getLocation().getBlockY() < center.getLocation().getBlockY()+1 && block.getLocation().getBlockY() > center.getLocation().getBlockY()-1) && (block.getLocation().getBlockZ() < center.getLocation().getBlockZ()+1 && block.getLocation().getBlockZ() > center.getLocation().getBlockZ()-1)) {
            return true;
        }
        return false;
    }
}
