package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's Player: a name, the operator flag, health (0 is dead), the item in hand
 * and an inventory. Messages to the player are printed on the console behind the player's name.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    private int health = 20;
    private ItemStack itemInHand = new ItemStack(Material.AIR, 0);
    private final Inventory inventory = new Inventory(36);

    public Player(String name, boolean op, Location location) {
        super(location);
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The blocks on the line from the eyes along the look direction (Minecraft's yaw and pitch),
     * up to maxDistance blocks, ending with the first one whose type is not transparent (null:
     * only air is).
     */
    public List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<Block>();
        Location eye = getLocation();
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Block b = new Location(eye.getWorld(), eye.getX() + dx * d, eye.getY() + 1.62 + dy * d, eye.getZ() + dz * d).getBlock();
            if (blocks.isEmpty() || !blocks.get(blocks.size() - 1).equals(b)) {
                blocks.add(b);
                if (transparent == null ? b.getTypeId() != 0 : !transparent.contains((byte) b.getTypeId())) {
                    break;
                }
            }
        }
        return blocks;
    }
}
