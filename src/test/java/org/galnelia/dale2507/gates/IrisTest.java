/*
 * Checks irises on a server shared by the class: where the iris block goes on upright and flat
 * gates, that an engaged iris kills anyone arriving, who may toggle it by command, and that
 * holding the key item opens it for a traveller. Alice and Carol are op, Bob is not.
 */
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
        run("join Alice op", "join Bob", "join Carol op");
    }

    @Test
    public void irisOfFlatGateLiesOnItsFrontAndStopsTravellers() {
        gate("Source", 0, "dirt");
        ring(60, 10, 0, true);
        // Up is a flat ring at (60, 10, 0) with its sign one layer above; its iris is placed at
        // (60, 11, 0), on the sign's side, and (60, 9, 0) stays air.
        build("Up", 56, 11, 0, "", "cobblestone", "19=redstone");
        ring(120, 10, 0, true);
        // Down's sign is one layer below its ring, and its iris goes to (120, 9, 0).
        build("Down", 124, 9, 1, "", "coal", "19=redstone");

        assertTrue(run("cmd Alice iris Up").contains("Iris engaged."));
        assertEquals(Material.IRON_BLOCK, block(60, 11, 0).getType());
        assertEquals(Material.AIR, block(60, 9, 0).getType());
        assertTrue(run("gate connect Source Up", "walk Alice 0.5 10 0.5").contains("Cannot rematerialise you at the destination."));
        assertEquals(0, console.player("Alice").getHealth());

        // Alice was killed by the closed iris, so she joins again as op before the second walk.
        run("tick 50", "gate disconnect Source", "join Alice op");
        assertTrue(run("cmd Alice iris Down").contains("Iris engaged."));
        assertEquals(Material.IRON_BLOCK, block(120, 9, 0).getType());
        assertTrue(run("gate connect Source Down", "walk Alice 0.5 10 0.5").contains("Cannot rematerialise you at the destination."));
    }

    @Test
    public void irisCommandTogglesForOwnerAndBypassAndOpensFromConsole() {
        gate("Guarded", 1000, "wool:1", "19=redstone");
        gate("Open", 1030, "wool:2");
        assertTrue(run("cmd Alice iris Guarded").contains("Iris engaged."));
        assertEquals(Material.IRON_BLOCK, block(1000, 10, 1).getType());
        assertTrue(run("cmd Alice iris Guarded").contains("Iris disengaged."));
        assertEquals(Material.AIR, block(1000, 10, 1).getType());
        // Carol is op but does not own the gate, and she can still engage it.
        assertTrue(run("cmd Carol iris Guarded").contains("[Carol] " + org.bukkit.ChatColor.GREEN + "Iris engaged."));
        assertTrue(run("cmd Bob iris Guarded").contains("You do not have permission to use irises in that world!"));
        // The console may always switch the iris, which here opens it.
        assertTrue(run("iris Guarded").contains("Iris disengaged."));
        assertEquals(Material.AIR, block(1000, 10, 1).getType());
        assertTrue(run("iris Open").contains("Gate doesn't have a password Iris."));
        assertTrue(run("iris Nowhere").contains("Gate doesn't exist."));
    }

    @Test
    public void keyInHandOpensTheEngagedIris() {
        gate("KeySource", 2000, "wool:3");
        gate("Keyed", 2030, "wool:4", "19=redstone");
        // Dave holds redstone, the key in Keyed's slot 19, while its iris is engaged.
        run("cmd Alice iris Keyed", "gate connect KeySource Keyed", "join Dave op", "hold Dave redstone");
        run("at Dave 2000.5 10 3");
        assertTrue(run("walk Dave 2000.5 10 0.5").contains("[Dave] " + org.bukkit.ChatColor.GREEN + "Iris disabled"));
        assertEquals(20, console.player("Dave").getHealth());
        assertEquals(2030, console.player("Dave").getLocation().getBlockX());
        // Passing with the key leaves the iris open, so no iron block remains in front of Keyed.
        assertEquals(Material.AIR, block(2030, 10, 1).getType());
    }
}
