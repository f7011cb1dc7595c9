/*
 * Exercises live connections on a server shared by the class: dialing by command, DHD sign click
 * and redstone, the water vortex and the way it holds flow, travel through the gate and its
 * permission checks, destroying a gate, the connection timeout, refused dials, and how dialed
 * items are matched against stored addresses. Every gate is the upright ring from TestServer.gate
 * at its own x, centred on (x, 10, 0) with its sign at (x+4, 7, 1) and its DHD chest at (x+5, 7,
 * 1). Tick counts in a test add up from the moment of connecting.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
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
        // Water already next to WaterB's ring leaves its vortex none there, so its collapse ends
        // with no water left.
        for (int i = 0; i < 9; i++) {
            // i % 3 gives the x offset and i / 3 the y offset, so the nine blocks fill x 29–31, y
            // 9–11 at z 1; for example i = 4 lands on (30, 10, 1), just in front of WaterB's
            // centre.
            block(29 + i % 3, 9 + i / 3, 1).setType(Material.WATER);
        }
        run("gate connect WaterA WaterB", "tick 5");

        assertEquals(Material.STATIONARY_WATER, block(30, 10, 0).getType());
        // "Held at" means water could not spread out of the destination's centre, and the check
        // below shows the same at the source's front.
        assertTrue(run("flow 30 10 0 30 10 1").contains("Held at"));
        assertTrue(run("flow 1 10 1 1 10 2").contains("Held at"));

        run("tick 50", "gate disconnect WaterA");
        // Once disconnected, the centre is air. The water placed afterwards at the source's front
        // flows again, so the hold lasts only while connected.
        assertEquals(Material.AIR, block(30, 10, 0).getType());
        run("set 1 10 1 water");
        assertTrue(run("flow 1 10 1 1 10 2").contains("Flowed to"));
    }

    @Test
    public void highPowerMaterialIsLookedForTwoBelowEitherFlatGate() {
        gate("HighDest", 60, "coal");
        // Flat ring centred at (90, 10, 0), with its sign one layer below at (94, 9, 1) and its
        // chest at (95, 9, 1).
        ring(90, 10, 0, true);
        build("High", 94, 9, 1, "", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt", "dirt");

        assertTrue(run("gate connect High HighDest").contains("8 material addresses require LAVA to be 2 blocks below the gate."));
        // With eight address items the connect is refused until lava sits at (90, 8, 0), two below
        // the centre at y 10.
        run("set 90 8 0 lava");
        assertTrue(run("gate connect High HighDest").contains("Connection established."));
    }

    @Test
    public void signClickDialsAndASecondClickHangsUp() {
        gate("DialA", 1000, "wool:1");
        gate("DialB", 1030, "wool:2");
        // A plain sign, not a [Gate] sign, is placed in front of DialA at z 2; the end of the test
        // checks that this block is air after the hang-up.
        run("sign Alice 1000 11 2 Welcome|to|DialA|");
        dial(1000, "wool:2");
        Gate a = GateList.getInstance().findGate("DialA");
        assertSame(GateList.getInstance().findGate("DialB"), a.getConnectedGate());
        // Only the dialing side reports itself as outgoing.
        assertTrue(a.isOutgoing());

        run("tick 50");
        // A second click on a connected gate's sign tries to hang up, which needs the disconnect
        // permission that Bob lacks.
        assertTrue(run("click Bob 1004 7 1").contains("You do not have permission to disconnect gates!"));
        assertTrue(a.isConnected());
        run("click Alice 1004 7 1");
        assertFalse(a.isConnected());
        assertEquals(Material.AIR, block(1000, 11, 2).getType());
        assertFalse(GateList.getInstance().findGate("DialB").isConnected());
    }

    @Test
    public void redstoneAtSignDialsAndAtTriggerWorksTheIris() {
        // "9=wool:4" puts PowerB's address in slot 9, past the nine address slots 0–8. That
        // address is what powering PowerA's sign dials.
        gate("PowerA", 2000, "wool:3", "9=wool:4");
        gate("PowerB", 2030, "wool:4", "19=redstone");
        Gate a = GateList.getInstance().findGate("PowerA");
        run("power 2004 7 1 15", "tick 50");
        assertTrue(a.isConnected());

        // The trigger at (2030, 6, 0) lies below the ring, whose bottom is at y 7. Power on it
        // engages the iris at (2030, 10, 1), and no power opens it again.
        run("power 2030 6 0 15");
        assertEquals(Material.IRON_BLOCK, block(2030, 10, 1).getType());
        run("power 2030 6 0 0");
        assertEquals(Material.AIR, block(2030, 10, 1).getType());

        // With the iris held engaged, power on PowerA's sign going off and back on hangs up, and
        // the same again redials. The sign therefore acts on each rise in power, and the iris
        // stays as its trigger leaves it.
        run("power 2030 6 0 15", "power 2004 7 1 0", "power 2004 7 1 15");
        assertFalse(a.isConnected());
        run("power 2004 7 1 0", "power 2004 7 1 15");
        assertTrue(a.isConnected());
        assertEquals(Material.IRON_BLOCK, block(2030, 10, 1).getType());
    }

    @Test
    public void walkingIntoTheOutgoingSideTravelsWithTheSpeedKept() {
        gate("WalkA", 3000, "wool:5");
        gate("WalkB", 3030, "wool:6");
        run("gate connect WalkA WalkB", "join Carol");
        // Carol is not op and lacks the destination-world permission, so she stays put at x 3000.
        assertTrue(run("at Carol 3000.5 10 3", "walk Carol 3000.5 10 0.5").contains("You do not have permission to use gates in the destination world!"));
        assertEquals(3000, console.player("Carol").getLocation().getBlockX());

        run("join Dave op", "at Dave 3000.5 10 3", "walk Dave 3000.5 10 0.5");
        Player dave = console.player("Dave");
        // Dave leaves from in front of WalkB (block z 1) moving at 2.5 along z, at full health.
        assertEquals(3030, dave.getLocation().getBlockX());
        assertEquals(1, dave.getLocation().getBlockZ());
        assertEquals(2.5, dave.getVelocity().getZ(), 0.001);
        assertEquals(20, dave.getHealth());

        // Entering the receiving side kills the player instead of moving them.
        assertTrue(run("at Dave 3030.5 10 3", "walk Dave 3030.5 10 0.5").contains("Gates are one way only."));
        assertEquals(0, dave.getHealth());
    }

    @Test
    public void onlyBreakingTheSignDestroysAGate() {
        gate("Guard", 4000, "wool:7");
        // Breaking any ring block is cancelled while the sign stands, and the obsidian stays in
        // place.
        assertTrue(run("break Alice 4000 7 0").contains("Cannot destroy part of gate without destroying sign first."));
        assertEquals(Material.OBSIDIAN, block(4000, 7, 0).getType());
        assertTrue(run("break Alice 4004 7 1").contains("Gate destroyed."));
        assertNull(GateList.getInstance().findGate("Guard"));
        // Destroying a gate also deletes its saved .mcg file.
        assertFalse(new java.io.File("plugins/Gates/Guard.mcg").exists());
    }

    @Test
    public void connectionIsSeenFromBothSidesUntilItTimesOut() {
        gate("SideA", 5000, "wool:8");
        gate("SideB", 5030, "wool:9");
        run("gate connect SideA SideB");
        for (int x : new int[]{5000, 5030}) {
            // Right after connecting, both gates show a lit torch at (x+3, 11, 1) and water at
            // their centre.
            assertEquals(Material.REDSTONE_TORCH_ON, block(x + 3, 11, 1).getType());
            assertEquals(Material.STATIONARY_WATER, block(x, 10, 0).getType());
        }
        run("tick 5");
        // Five ticks in, the vortex has reached z 1 but not z 2. At tick 20 it reaches (5002, 12,
        // 4), and by tick 45 the water in front is gone.
        assertEquals(Material.STATIONARY_WATER, block(5030, 10, 1).getType());
        assertEquals(Material.AIR, block(5030, 10, 2).getType());
        run("tick 15");
        assertEquals(Material.STATIONARY_WATER, block(5002, 12, 4).getType());
        run("tick 25");
        assertEquals(Material.AIR, block(5000, 10, 1).getType());

        fill(5005, 7, 1, "dirt");
        fill(5035, 7, 1, "dirt");
        Gate a = GateList.getInstance().findGate("SideA");
        // 45 + 714 = 759 ticks after connecting the gates are still linked, and the 760th tick
        // ends the connection on both sides.
        run("tick 714");
        assertTrue(a.isConnected());
        run("tick 1");
        assertFalse(a.isConnected());
        assertFalse(GateList.getInstance().findGate("SideB").isConnected());
        for (int x : new int[]{5000, 5030}) {
            assertEquals(Material.AIR, block(x + 3, 11, 1).getType());
            assertEquals(Material.AIR, block(x, 10, 0).getType());
        }
        // The timeout empties the source's DHD chest but leaves the destination's dirt in place.
        assertNull(((Chest) block(5005, 7, 1).getState()).getInventory().getItem(0));
        assertNotNull(((Chest) block(5035, 7, 1).getState()).getInventory().getItem(0));
    }

    @Test
    public void dialsAreRefusedForBusyBlockedOrWrongDestinations() {
        gate("BusyA", 6000, "wool:10");
        gate("BusyB", 6030, "wool:11");
        gate("BusyC", 6060, "wool:12");
        // OutOnly has an empty DHD, so it has no address, which makes it outgoing only.
        gate("OutOnly", 6090);
        run("gate connect BusyA BusyB");
        assertTrue(run("gate connect BusyA BusyC").contains("Source gate is already active."));
        assertTrue(run("gate connect BusyC BusyB").contains("Destination gate is already active."));
        assertTrue(run("gate connect BusyC OutOnly").contains("Destination gate is outgoing only."));
        assertTrue(run("gate connect BusyC BusyC").contains("Cannot connect to same gate as dailing from."));
        // Stone in BusyC's centre (6060, 10, 0) blocks it as a source. It is cleared again before
        // the next dials.
        run("set 6060 10 0 stone");
        assertTrue(run("gate connect BusyC OutOnly").contains("Source gate is blocked."));
        run("set 6060 10 0 air");
        assertTrue(dial(6060, "wool:13").contains("Destination gate could not be found."));
        // An empty DHD counts as an auto-dial request, which BusyC lacks.
        assertTrue(dial(6060).contains("This gate does not support auto dial!"));
        assertFalse(GateList.getInstance().findGate("BusyC").isConnected());
    }

    @Test
    public void addressesMatchSlotBySlotIgnoringDamageAndAmount() {
        gate("Tool", 7000, "iron_pickaxe", "wool:14");
        gate("Order", 7030, "wool:15", "", "wool:16");
        gate("Dialler", 7060, "wool:17");
        // Items must sit in the same slots as the stored address: Order keeps slot 1 empty, so
        // wool:16 in slot 1 does not match it, and neither does reversing the two.
        assertTrue(dial(7060, "wool:15", "wool:16").contains("Destination gate could not be found."));
        assertTrue(dial(7060, "wool:16", "", "wool:15").contains("Destination gate could not be found."));
        // Damage 7 on the pickaxe and an amount of 5 on the wool still match Tool, as use_amount
        // is left off on this server.
        dial(7060, "iron_pickaxe:7", "wool:14 5");
        assertSame(GateList.getInstance().findGate("Tool"), GateList.getInstance().findGate("Dialler").getConnectedGate());
    }
}
