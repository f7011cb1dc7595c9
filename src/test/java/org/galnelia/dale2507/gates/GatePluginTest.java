/*
 * Before the server starts, prepares a world file that places a DHD chest for each gate at x = 0,
 * 30, …, 150, and writes gate files in formats 5 to 9. It then checks that the plug-in enables
 * with its default config and detected permissions, loads what it can read, warns about what it
 * drops, and rewrites older files as format 9. The startup output is kept in started so the tests
 * can look for load messages in it.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.BeforeClass;
import org.junit.Test;

public class GatePluginTest {
    private static String started;

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        StringBuilder chests = new StringBuilder();
        for (int x = 0; x <= 150; x += 30) {
            // One entry per gate, at (x+5, 7, 1), where each file puts its DHD.
            chests.append("B ").append(x + 5).append(" 7 1 54\n");
        }
        Files.write(new File("world.txt").toPath(), chests.toString().getBytes());
        writeGateFile(9, "Saved", 0, 264, 0);
        writeGateFile(6, "Six", 30, 263, 0);
        writeGateFile(7, "Seven", 60, 4, 0);
        writeGateFile(8, "Eight", 90, 3, 331);
        writeGateFile(9, "Nine", 120, 266, 331);
        // Version 5 is not a format the loader reads, so Five is never listed.
        writeGateFile(5, "Five", 150, 1, 0);
        writeGateFile(9, "Lost", 180, 265, 0);
        File lost = new File("plugins/Gates/Lost.mcg");
        // "world" and "gone!" are both five bytes, so every writeUTF length prefix stays valid.
        // ISO-8859-1 maps each byte to one char and back, so the binary fields survive the string
        // replace. The gate then names a world the server lacks.
        Files.write(lost.toPath(), new String(Files.readAllBytes(lost.toPath()), "ISO-8859-1").replace("world", "gone!").getBytes("ISO-8859-1"));
        started = start();
    }

    @Test
    public void enablesFromPluginYmlWithDefaultsAndSavedGates() throws Exception {
        String config = new String(Files.readAllBytes(new File("plugins/Gates/config.yml").toPath()));
        // The defaults are copied into config.yml on enable.
        assertTrue(config.contains("connection_time: 38"));
        assertTrue(config.contains("min_chevrons: 1"));
        assertTrue(started.contains("Gates: Using native permissions"));
        assertNotNull(GateList.getInstance().findGate("Saved"));
        assertTrue(run("gate connect").contains("/gate connect <source> <destination>"));
        assertTrue(run("iris").contains("/iris <gate>"));

        assertTrue(stop().contains("Gates v1.0 is diabled."));
    }

    @Test
    public void gateFilesOfEachVersionLoadAndOlderOnesAreSavedAgainAsV9() throws Exception {
        // Loading rewrites formats 6, 7 and 8 in the current layout, whose first int is version 9.
        for (String name : new String[]{"Six", "Seven", "Eight"}) {
            assertNotNull(GateList.getInstance().findGate(name));
            assertEquals(9, firstInt(name));
        }
        // In the version 6 file the single address id 263 loads as COAL.
        assertEquals(Material.COAL, GateList.getInstance().findGate("Six").getAddress().getAddressItem(0).getMaterial());
        // The version 6 password and version 7 iris flag are dropped, each with a warning naming
        // the gate.
        assertTrue(started.contains("The iris on 'Six' will be ignored."));
        assertTrue(started.contains("The iris on 'Seven' will be ignored."));
        assertEquals(Material.REDSTONE, GateList.getInstance().findGate("Nine").getKeyIris().getKey());
        assertNull(GateList.getInstance().findGate("Five"));
        assertNull(GateList.getInstance().findGate("Lost"));
        assertTrue(started.contains("Invalid configuration file"));

        byte[] eight = Files.readAllBytes(new File("plugins/Gates/Eight.mcg").toPath());
        DataInputStream tail = new DataInputStream(new java.io.ByteArrayInputStream(eight, eight.length - 8, 8));
        // The last eight bytes of the rewritten Eight file are its iris, an int 2 followed by key
        // id 331, the same layout writeGateFile uses from version 8 on.
        assertEquals(2, tail.readInt());
        assertEquals(331, tail.readInt());
    }

    private static int firstInt(String name) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream("plugins/Gates/" + name + ".mcg"))) {
            return in.readInt();
        }
    }
}
