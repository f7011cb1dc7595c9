/*
 * Drives the plug-in's text commands and its listener API through one server started for the whole
 * class, with Alice as op and Bob without op. Each test builds gates at its own x range so rings
 * never overlap, but every test shares one gate list, so counts are read from GateList at run time
 * instead of being fixed. Lines run without a "cmd" prefix come from the console, while "cmd
 * <player>" output is tagged with that player's name.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommandTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // clean must come first so the server starts from an empty plugins folder with
        // plugins/Gates already made.
        clean();
        start();
        run("join Alice op", "join Bob");
    }

    @Test
    public void gateCommandShowsConnectsAndDisconnects() {
        // Arguments fill chest slots by index, so "coal" lands in slot 1, which info reports as
        // Chevron 2: chevrons are numbered from one.
        gate("CmdA", 0, "wool:1", "coal");
        gate("CmdB", 30, "wool:2");
        String info = run("gate info CmdA");
        assertTrue(info.contains("Name: CmdA"));
        assertTrue(info.contains("Owner: Alice"));
        assertTrue(info.contains("Chevron 2: COAL:0 (1)"));
        // Bob is not op, so the permission check refuses him before any gate lookup.
        assertTrue(run("cmd Bob gate connect CmdA CmdB").contains("You do not have permission that command!"));
        assertTrue(run("gate connect CmdA").contains("Connect command requires 2 gates."));
        assertTrue(run("gate connect CmdA Nowhere").contains("Destination gate doesn't exist."));
        assertTrue(run("cmd Alice gate connect CmdA CmdB").contains("[Alice] " + org.bukkit.ChatColor.GREEN + "Connection established."));
        run("tick 50");
        assertTrue(run("gate disconnect CmdA").contains("Gate disconnected."));
        assertFalse(GateList.getInstance().findGate("CmdA").isConnected());
        assertTrue(run("gate disconnect Nowhere").contains("Gate doesn't exist."));
        // "open" is not a subcommand, so the gate usage text is printed instead.
        assertTrue(run("gate open CmdA").contains("/gate disconnect <gate>"));
    }

    @Test
    public void gatelistShowsTenAPageAndTheIrisToTheConsoleOnly() {
        // Eleven gates at x = 1000, 1030, …, 1300 with wool damages 3 to 13, so each address is
        // unique.
        for (int i = 0; i < 11; i++) {
            gate("List" + i, 1000 + 30 * i, "wool:" + (i + 3));
        }
        int gates = GateList.getInstance().getGates().length;
        // The first page prints one more line than its ten entries. Page 1 then holds that extra
        // line plus whatever lies past the first ten; with 13 gates that is 1 + 3 = 4 lines.
        assertEquals(11, run("gatelist").split("\n").length);
        assertEquals(1 + gates - 10, run("gatelist 1").split("\n").length);
        // The console sees a fourth column for the iris, printed as null for a gate with none.
        assertTrue(run("gatelist 0").contains("List0, Alice, Public, null\n"));
        String player = run("cmd Alice gatelist");
        assertTrue(player.contains("[Alice] List0, Alice, Public\n"));
        assertFalse(player.contains("Iris"));
        assertTrue(run("gatelist first").contains("/gatelist [page]"));
    }

    @Test
    public void spawngateBuildsARingWhereThePlayerLooks() {
        // Alice stands at z 5.5 facing yaw 180 toward the stone at (3000, 2, 0). The checked
        // blocks fit a ring centred three above that stone, at (3000, 6, 0): (2998, 4) is the
        // inner corner a = b = -2, while (3003, 9) is the outer corner a = b = 3, which stays air.
        run("set 3000 2 0 stone", "at Alice 3000.5 1 5.5 180 0", "cmd Alice spawngate");
        for (int[] b : new int[][]{{3000, 3}, {3000, 9}, {2997, 6}, {3003, 4}, {2998, 4}}) {
            assertEquals(Material.OBSIDIAN, block(b[0], b[1], 0).getType());
        }
        assertEquals(Material.AIR, block(3003, 9, 0).getType());
        Player alice = console.player("Alice");
        assertEquals(Material.CHEST, alice.getInventory().getItem(0).getType());
        assertEquals(Material.SIGN, alice.getInventory().getItem(1).getType());

        // With "horizontal" the ring lies flat in the stone's own layer, centred on it: (3100, 2,
        // 3) is b = 3 and (3103, 2, 0) is a = 3.
        run("set 3100 2 0 stone", "at Alice 3100.5 1 5.5 180 0", "cmd Alice spawngate horizontal");
        assertEquals(Material.OBSIDIAN, block(3100, 2, 3).getType());
        assertEquals(Material.OBSIDIAN, block(3103, 2, 0).getType());

        // Nothing stands at x 3200 for Alice to look at, so there is no target.
        assertTrue(run("at Alice 3200.5 1 5.5 180 0", "cmd Alice spawngate").contains("No target"));
        assertTrue(run("cmd Bob spawngate").contains("You do not have permission to spawn gates!"));
        assertTrue(run("spawngate").contains("Command can only be run as player."));
    }

    @Test
    public void gatepluginFlipsAndStoresDebugAndPrintsAGate() throws Exception {
        assertTrue(run("gateplugin debug").contains("Debugging is enabled."));
        // The toggle is written straight into config.yml, not only held in memory.
        assertTrue(new String(Files.readAllBytes(new File("plugins/Gates/config.yml").toPath())).contains("debug: true"));
        assertTrue(run("gateplugin debug").contains("Debugging is disabled."));
        assertFalse(GatePlugin.isDebug());
        gate("Info", 4000, "wool:20");
        assertTrue(run("gateplugin info Info").contains("Gate{name=Info, "));
        assertTrue(run("gateplugin info Nowhere").contains("Could not find gate"));
        assertTrue(run("cmd Bob gateplugin debug").contains("You don't have permission to use that command."));
        assertTrue(run("gateplugin").contains("/gateplugin info <gate>"));
    }

    @Test
    public void otherPluginsHearGatesThroughTheApi() {
        final List<String> heard = new ArrayList<String>();
        // Registered before ApiA and ApiB exist, so it hears both additions. Update events are
        // ignored.
        GateList.getInstance().addListListener(new GateListListener() {
            public void onGateAdded(Gate g) {
                heard.add("added " + g.getName());
            }

            public void onGateRemoved(Gate g) {
                heard.add("removed " + g.getName());
            }

            public void onGateUpdated(Gate g) {
            }
        });
        gate("ApiA", 5000, "wool:21");
        gate("ApiB", 5030, "wool:22", "19=redstone");
        // One listener is attached to both gates, so events from either side land in a single
        // ordered list.
        GateListener listener = new GateListener() {
            public void onGateActivate(Gate source, Gate dest) {
                heard.add("activate " + source.getName() + " " + dest.getName());
            }

            public void onGateRecieve(Gate recieving) {
                heard.add("receive " + recieving.getName());
            }

            public void onGateDeactivate(Gate gate) {
                heard.add("deactivate " + gate.getName());
            }

            public void onIrisEngage(Gate gate) {
                heard.add("engage " + gate.getName());
            }

            public void onIrisDisengage(Gate gate) {
                heard.add("disengage " + gate.getName());
            }
        };
        Gate a = GateList.getInstance().findGate("ApiA");
        a.addListener(listener);
        GateList.getInstance().findGate("ApiB").addListener(listener);
        // Connects the gates, waits 50 ticks, engages ApiB's key iris (slot 19 holds redstone),
        // disconnects, then breaks ApiA's sign at (5004, 7, 1) to destroy it.
        run("gate connect ApiA ApiB", "tick 50", "cmd Alice iris ApiB", "gate disconnect ApiA", "break Alice 5004 7 1");

        // The destination hears receive before the source hears activate. On disconnect the iris
        // disengages before either side deactivates, and the destination deactivates before the
        // source. Only the destroyed ApiA is removed.
        assertEquals(Arrays.asList("added ApiA", "added ApiB", "receive ApiB", "activate ApiA ApiB", "engage ApiB",
                "disengage ApiB", "deactivate ApiB", "deactivate ApiA", "removed ApiA"), heard);
        Gate b = GateList.getInstance().findGate("ApiB");
        // findGate also accepts an address and returns the same Gate instance as the lookup by
        // name.
        assertSame(b, GateList.getInstance().findGate(b.getAddress()));
        // getGates(player) filters the list: Bob sees no gate, while Alice sees every gate.
        assertEquals(0, GateList.getInstance().getGates(console.player("Bob")).length);
        assertEquals(GateList.getInstance().getGates().length, GateList.getInstance().getGates(console.player("Alice")).length);
    }
}
