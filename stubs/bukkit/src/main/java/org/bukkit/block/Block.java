package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for Bukkit's Block: one place in a world; two blocks at the same place are equal.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    private Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    /**
     * The face of this block that touches the given neighbour, or null when it is no neighbour.
     */
    public BlockFace getFace(Block block) {
        // Only these six faces are tried, so a block asked about itself gives null here; Bukkit's
        // BlockFace also has SELF and diagonal faces, which its getFace can return.
        for (BlockFace f : BlockFace.values()) {
            if (getRelative(f).equals(block)) {
                return f;
            }
        }
        return null;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    public int getTypeId() {
        return world.getTypeIdAt(this);
    }

    public void setType(Material type) {
        setTypeId(type.getId());
    }

    public void setTypeId(int id) {
        world.setTypeIdAt(this, id);
    }

    /**
     * True when this block or one of its six neighbours carries redstone current.
     */
    public boolean isBlockPowered() {
        if (world.getCurrentAt(this) > 0) {
            return true;
        }
        for (BlockFace f : BlockFace.values()) {
            if (world.getCurrentAt(getRelative(f)) > 0) {
                return true;
            }
        }
        return false;
    }

    public BlockState getState() {
        // Only a chest gets a state subclass here; Bukkit gives other blocks their own states too,
        // such as Sign.
        if (getTypeId() == Material.CHEST.getId()) {
            return new Chest(this, world.getInventoryAt(this));
        }
        return new BlockState(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Block)) {
            return false;
        }
        Block other = (Block) obj;
        return world.getName().equals(other.world.getName()) && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return ((x * 31) + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
    }
}
