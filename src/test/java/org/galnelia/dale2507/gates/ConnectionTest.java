package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import org.bukkit.Material;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        start();
        run("join Alice op", "join Bob");
    }

    @Test
    public void waterOfConnectedGateAndVortexDoesNotFlow() {
        gate("WaterA", 0, "dirt");
        gate("WaterB", 30, "cobblestone");
        run("gate connect WaterA WaterB", "tick 5");

        assertEquals(Material.STATIONARY_WATER, block(30, 10, 0).getType());
        assertTrue(run("flow 30 10 0 30 10 1").contains("Held at"));
        assertTrue(run("flow 1 10 1 1 10 2").contains("Held at"));

        run("tick 50", "gate disconnect WaterA");
        assertEquals(Material.AIR, block(30, 10, 0).getType());
    }

    @Test
    public void highPowerMaterialIsLookedForTwoBelowEitherFlatGate() {
        gate("HighDest", 60, "coal");
        ring(90, 10, 0, true);
        build("High", 94, 9, 1, "", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt");

        assertTrue(run("gate connect High HighDest").contains("8 material addresses require LAVA to be 2 blocks below the gate."));
        run("set 90 8 0 lava");
        assertTrue(run("gate connect High HighDest").contains("Connection established."));
    }
}
