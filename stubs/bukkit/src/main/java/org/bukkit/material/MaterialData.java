package org.bukkit.material;

/**
 * Stand-in for Bukkit's MaterialData: the data of a block's state.
 */
public class MaterialData {
}
