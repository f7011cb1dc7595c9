package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's ItemStack: a material, an amount and a durability (the sub id).
 */
public class ItemStack {
    /**
     * Bukkit's ItemStack can change its type, amount and durability; these stay fixed.
     */
    private final Material type;
    private final int amount;
    private final short durability;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    @Override
    public String toString() {
        return type + ":" + durability + " x" + amount;
    }
}
