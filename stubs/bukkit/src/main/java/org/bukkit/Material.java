package org.bukkit;

/**
 * Stand-in for Bukkit's Material, with Minecraft's numeric ids: the blocks and items Gates names,
 * and a few items a player puts into a DHD as address symbols.
 */
public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WATER(8), STATIONARY_WATER(9), LAVA(10), WOOL(35),
    IRON_BLOCK(42), OBSIDIAN(49), TORCH(50), CHEST(54), SIGN_POST(63), WALL_SIGN(68),
    REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76), SNOW(78), ICE(79), IRON_PICKAXE(257, 250),
    COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), SIGN(323), REDSTONE(331);

    private final int id;
    private final short maxDurability;

    Material(int id) {
        this(id, 0);
    }

    Material(int id, int maxDurability) {
        this.id = id;
        this.maxDurability = (short) maxDurability;
    }

    public int getId() {
        return id;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isBlock() {
        return id < 256;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
