/*
 * Starts one server with vehicles allowed and checks that a rider entering a gate arrives unharmed
 * at the connected gate, and that after the iris command on the destination a rider dies there
 * unless holding redstone.
 */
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
        // Each test uses its own gates at distinct x positions, since both tests share one server
        // and its world.
        gate("CartA", 0, "dirt");
        gate("CartB", 30, "cobblestone");
        run("gate connect CartA CartB", "at Alice 0.5 10 3", "ride Alice 0.5 10 0.5");

        Player alice = console.player("Alice");
        // 20 is a stub Player's starting health, so the ride did no harm.
        assertEquals(20, alice.getHealth());
        assertEquals(30, alice.getLocation().getBlockX());
        assertEquals(10, alice.getLocation().getBlockY());
        assertEquals(1, alice.getLocation().getBlockZ());
    }

    @Test
    public void riderMeetsTheDestinationIrisAsAWalkerDoes() {
        gate("CartC", 60, "coal");
        gate("CartD", 90, "diamond", "19=redstone");
        run("cmd Alice iris CartD", "gate connect CartC CartD", "join Bob op", "at Bob 60.5 10 3");
        assertTrue(run("ride Bob 60.5 10 0.5").contains("Cannot rematerialise you at the destination."));
        // Health 0 means dead, yet Bob still ends at x 90.
        assertEquals(0, console.player("Bob").getHealth());
        assertEquals(90, console.player("Bob").getLocation().getBlockX());

        run("join Carol op", "hold Carol redstone", "at Carol 60.5 10 3");
        assertTrue(run("ride Carol 60.5 10 0.5").contains("Iris disabled"));
        assertEquals(20, console.player("Carol").getHealth());
    }
}
