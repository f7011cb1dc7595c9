package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import org.bukkit.Material;
import org.junit.BeforeClass;
import org.junit.Test;

public class IrisTest {

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        start();
        run("join Alice op");
    }

    @Test
    public void irisOfFlatGateLiesOnItsFrontAndStopsTravellers() {
        gate("Source", 0, "dirt");
        ring(60, 10, 0, true);
        build("Up", 56, 11, 0, "", "cobblestone", "19=redstone");
        ring(120, 10, 0, true);
        build("Down", 124, 9, 1, "", "coal", "19=redstone");

        assertTrue(run("cmd Alice iris Up").contains("Iris engaged."));
        assertEquals(Material.IRON_BLOCK, block(60, 11, 0).getType());
        assertEquals(Material.AIR, block(60, 9, 0).getType());
        assertTrue(run("gate connect Source Up", "walk Alice 0.5 10 0.5").contains("Cannot rematerialise you at the destination."));
        assertEquals(0, console.player("Alice").getHealth());

        run("tick 50", "gate disconnect Source", "join Alice op");
        assertTrue(run("cmd Alice iris Down").contains("Iris engaged."));
        assertEquals(Material.IRON_BLOCK, block(120, 9, 0).getType());
        assertTrue(run("gate connect Source Down", "walk Alice 0.5 10 0.5").contains("Cannot rematerialise you at the destination."));
    }
}
