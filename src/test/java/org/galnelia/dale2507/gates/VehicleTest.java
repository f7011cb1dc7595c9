package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class VehicleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        start();
        Settings.getInstance().set("allow_vehicles", true);
        run("join Alice op");
    }

    @Test
    public void riderComesThroughAGateWithoutIrisAlive() {
        gate("CartA", 0, "dirt");
        gate("CartB", 30, "cobblestone");
        run("gate connect CartA CartB", "at Alice 0.5 10 3", "ride Alice 0.5 10 0.5");

        Player alice = console.player("Alice");
        assertEquals(20, alice.getHealth());
        assertEquals(30, alice.getLocation().getBlockX());
        assertEquals(10, alice.getLocation().getBlockY());
        assertEquals(1, alice.getLocation().getBlockZ());
    }
}
