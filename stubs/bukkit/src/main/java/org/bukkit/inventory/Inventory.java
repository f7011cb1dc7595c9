package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's Inventory: numbered slots of item stacks, null where empty.
 */
public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    /**
     * Puts each stack into the first empty slot; what finds no room is lost.
     */
    public void addItem(ItemStack... stacks) {
        for (ItemStack s : stacks) {
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) {
                    items[slot] = s;
                    break;
                }
            }
        }
    }
}
