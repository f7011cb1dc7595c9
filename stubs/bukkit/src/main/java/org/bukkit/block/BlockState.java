package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Torch;

/**
 * Stand-in for Bukkit's BlockState: a block's type as data, a Torch for the three torches.
 */
public class BlockState {
    private final MaterialData data;

    BlockState(Block block) {
        Material type = block.getType();
        if (type == Material.TORCH || type == Material.REDSTONE_TORCH_ON || type == Material.REDSTONE_TORCH_OFF) {
            data = new Torch();
        } else {
            data = new MaterialData();
        }
    }

    public MaterialData getData() {
        return data;
    }
}
