package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Minecraft world: block type ids (air where nothing is set), chest inventories
 * and redstone current, kept in memory and saved to a text file of lines "B x y z id" and
 * "C x y z slot id subid amount".
 */
public class World {
    private final String name;
    private final Map<Block, Integer> types = new HashMap<Block, Integer>();
    private final Map<Block, Inventory> chests = new HashMap<Block, Inventory>();
    private final Map<Block, Integer> currents = new HashMap<Block, Integer>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getTypeIdAt(Block b) {
        return types.getOrDefault(b, 0);
    }

    public void setTypeIdAt(Block b, int id) {
        if (id == 0) {
            types.remove(b);
        } else {
            types.put(b, id);
        }
        if (id != Material.CHEST.getId()) {
            chests.remove(b);
        }
    }

    public Inventory getInventoryAt(Block b) {
        return chests.computeIfAbsent(b, k -> new Inventory(27));
    }

    public int getCurrentAt(Block b) {
        return currents.getOrDefault(b, 0);
    }

    /**
     * The current is stored only as set: unlike Minecraft redstone, it never spreads to other
     * blocks or fades with distance.
     */
    public void setCurrentAt(Block b, int current) {
        currents.put(b, current);
    }

    public void load(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        for (String line : Files.readAllLines(file.toPath())) {
            String[] w = line.split(" ");
            Block b = getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
            if (w[0].equals("B")) {
                setTypeIdAt(b, Integer.parseInt(w[4]));
            } else {
                getInventoryAt(b).setItem(Integer.parseInt(w[4]), new ItemStack(Material.getMaterial(Integer.parseInt(w[5])), Integer.parseInt(w[7]), Short.parseShort(w[6])));
            }
        }
    }

    public void save(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file)) {
            for (Map.Entry<Block, Integer> e : types.entrySet()) {
                out.println("B " + e.getKey().getX() + " " + e.getKey().getY() + " " + e.getKey().getZ() + " " + e.getValue());
            }
            for (Map.Entry<Block, Inventory> e : chests.entrySet()) {
                for (int slot = 0; slot < e.getValue().getSize(); slot++) {
                    ItemStack i = e.getValue().getItem(slot);
                    if (i != null) {
                        out.println("C " + e.getKey().getX() + " " + e.getKey().getY() + " " + e.getKey().getZ() + " " + slot + " " + i.getTypeId() + " " + i.getDurability() + " " + i.getAmount());
                    }
                }
            }
        }
    }
}
