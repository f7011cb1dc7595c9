package org.galnelia.dale2507.gates;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;

import standin.Console;

/**
 * Runs the stand-in server in the test's working folder (target/server) with Gates loaded from
 * its classes folder by its plugin.yml, and plays the game through the server's console.
 */
class TestServer {
    static Server server;
    static Console console;
    static World world;
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Empties the server's folder, so that each test class starts a new server.
     */
    static void clean() throws IOException {
        if (new File("plugins").exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(new File("plugins").toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        new File("world.txt").delete();
        new File("plugins/Gates").mkdirs();
    }

    /**
     * Loads and enables Gates and the plug-ins holding the given classes, in that order, and
     * gives what was printed meanwhile.
     */
    static String start(Class<?>... others) throws Exception {
        final PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                original.write(b);
            }
        }, true));
        List<File> plugins = new ArrayList<File>();
        plugins.add(location(GatePlugin.class));
        for (Class<?> c : others) {
            plugins.add(location(c));
        }
        server = new Server();
        server.start(plugins);
        console = new Console(server);
        world = server.getWorld("world");
        return out.toString();
    }

    private static File location(Class<?> c) throws Exception {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /**
     * Carries out console lines and gives what was printed meanwhile.
     */
    static String run(String... lines) {
        int from = out.toString().length();
        for (String line : lines) {
            console.execute(line);
        }
        return out.toString().substring(from);
    }

    /**
     * Stops the server and gives what was printed meanwhile.
     */
    static String stop() throws IOException {
        int from = out.toString().length();
        server.stop();
        return out.toString().substring(from);
    }

    static Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /**
     * Builds the 24 obsidian blocks of a ring around the centre: upright across x and y, or flat
     * across x and z.
     */
    static void ring(int cx, int cy, int cz, boolean flat) {
        for (int a = -3; a <= 3; a++) {
            for (int b = -3; b <= 3; b++) {
                if (Math.abs(a) == 3 && Math.abs(b) < 3 || Math.abs(b) == 3 && Math.abs(a) < 3 || Math.abs(a) == 2 && Math.abs(b) == 2) {
                    (flat ? block(cx + a, cy, cz + b) : block(cx + a, cy + b, cz)).setType(Material.OBSIDIAN);
                }
            }
        }
    }

    /**
     * Builds an upright ring centred on (x, 10, 0) with its DHD chest at (x+5, 7, 1) holding the
     * given address in slots 0 on, and has Alice write its sign at (x+4, 7, 1), the front (+z).
     */
    static String gate(String name, int x, String... address) {
        ring(x, 10, 0, false);
        return build(name, x + 4, 7, 1, "", address);
    }

    /**
     * Sets a chest beside the sign place (+x), fills it, then Alice writes the sign.
     */
    static String build(String name, int x, int y, int z, String line3, String... items) {
        run("set " + (x + 1) + " " + y + " " + z + " chest");
        fill(x + 1, y, z, items);
        return run("sign Alice " + x + " " + y + " " + z + " [Gate]|" + name + "||" + line3);
    }

    /**
     * Empties the chest, then puts the items from slot 0 on: "" leaves a slot empty, "SLOT=ITEM"
     * names the slot, and "ITEM AMOUNT" gives an amount.
     */
    static void fill(int x, int y, int z, String... items) {
        ((Chest) block(x, y, z).getState()).getInventory().clear();
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i].split("=");
            if (!items[i].isEmpty()) {
                run("put " + x + " " + y + " " + z + " " + (item.length > 1 ? item[0] : "" + i) + " " + item[item.length - 1]);
            }
        }
    }

    /**
     * Alice dials from the gate built by gate(name, x) with the given address in its DHD.
     */
    static String dial(int x, String... address) {
        fill(x + 5, 7, 1, address);
        return run("click Alice " + (x + 4) + " 7 1");
    }

    /**
     * Writes a gate file of the given version, for a gate built by gate(name, x): owner Alice,
     * public, redstone torches, one address item, no auto-dial address; from V8 on an iris with
     * the given key id (0: none).
     */
    static void writeGateFile(int version, String name, int x, int addressId, int keyId) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream("plugins/Gates/" + name + ".mcg"))) {
            o.writeInt(version);
            if (version == 6) {
                o.writeUTF("Alice");
                slots(o, addressId, false);
                o.writeBoolean(false);
                o.writeBoolean(false);
                o.writeInt(76);
                location(o, x + 4, 7, 1, 0);
                location(o, x + 5, 7, 1, 0);
                location(o, x, 10, 0, 180);
                slots(o, 0, false);
                o.writeUTF("secret");
                return;
            }
            o.writeUTF(name);
            slots(o, addressId, version == 9);
            o.writeUTF("Alice");
            location(o, x, 10, 0, 180);
            location(o, x + 5, 7, 1, 0);
            location(o, x + 4, 7, 1, 0);
            o.writeInt(Gate.PUBLIC);
            o.writeInt(76);
            slots(o, 0, version == 9);
            if (version == 7) {
                o.writeBoolean(true);
            } else if (keyId == 0) {
                o.writeInt(0);
            } else {
                o.writeInt(2);
                o.writeInt(keyId);
            }
        }
    }

    private static void slots(DataOutputStream o, int firstId, boolean v9) throws IOException {
        for (int slot = 0; slot < 9; slot++) {
            int id = slot == 0 ? firstId : 0;
            o.writeInt(id);
            if (v9 && id != 0) {
                o.writeInt(1);
                o.writeShort(0);
            }
        }
    }

    private static void location(DataOutputStream o, int x, int y, int z, float yaw) throws IOException {
        o.writeUTF("world");
        o.writeDouble(x);
        o.writeDouble(y);
        o.writeDouble(z);
        o.writeFloat(yaw);
        o.writeFloat(0);
    }
}
