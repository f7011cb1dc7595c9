package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for Bukkit's Chest: the state of a chest block, holding the world's inventory for it.
 */
public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    Chest(Block block, Inventory inventory) {
        super(block);
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
