package org.bukkit.material;

import org.bukkit.block.BlockFace;

/**
 * Stand-in for Bukkit's Torch data: the face it is attached by.
 */
public class Torch extends MaterialData {
    private BlockFace facing;

    public void setFacingDirection(BlockFace face) {
        facing = face;
    }
}
