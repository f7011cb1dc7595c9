/*
 * Builds gates by writing [Gate] signs next to obsidian rings and DHD chests. It checks what a
 * successful build leaves behind (recoloured sign, fields read from the chest slots, saved file,
 * emptied chest), where the DHD may stand, each reason for refusal along with the red sign, the
 * visibility line, and how amounts take part in addresses.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs with min_chevrons 2 and use_amount on.
 */
public class CreationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        start();
        // Set after start and before any gate is built, so every gate in this class is created
        // under these values.
        Settings.getInstance().getConfigurationSection("gate_creation").set("min_chevrons", 2);
        Settings.getInstance().getConfigurationSection("gate_creation").set("use_amount", true);
        run("join Alice op", "join Bob");
    }

    @Test
    public void gateSignBuildsASavedGate() {
        // Slots 0 and 1 hold the address, slot 18 the torch type and slot 19 the iris key.
        String out = gate("Home", 0, "dirt", "coal", "18=torch", "19=redstone");

        assertTrue(out.contains("[Alice] Gate created successfully."));
        assertTrue(out.contains("Sign 4 7 1: " + ChatColor.BLUE + ChatColor.GREEN + "[Gate] | " + ChatColor.BLUE + "Home |"));
        Gate g = GateList.getInstance().findGate("Home");
        assertEquals(Material.REDSTONE, g.getKeyIris().getKey());
        assertEquals(Material.TORCH.getId(), g.getTorchType());
        // The sign sits at z 1, in front of the upright ring, and the stored centre faces yaw 180.
        assertEquals(180, g.getCenter().getYaw(), 0);
        assertEquals(Material.COAL, g.getAddress().getAddressItem(1).getMaterial());
        assertTrue(new File("plugins/Gates/Home.mcg").exists());
        // The address items are taken out of the DHD once the gate is created.
        assertNull(((Chest) block(5, 7, 1).getState()).getInventory().getItem(0));
    }

    @Test
    public void irisSignOnlyWarns() {
        assertTrue(run("sign Alice 500 7 1 [Iris]|Pass||").contains("Password irises have been deprecated. Use key irises insted."));
    }

    @Test
    public void dhdOnTheSignsPlusZSideIsFound() {
        ring(3000, 10, 0, false);
        // The chest is on the sign's +z side, not the +x side that build uses, and creation still
        // finds it.
        run("set 3004 7 2 chest", "put 3004 7 2 0 dirt", "put 3004 7 2 1 dirt");
        assertTrue(run("sign Alice 3004 7 1 [Gate]|PlusZ||").contains("Gate created successfully."));
    }

    @Test
    public void refusedSignsTurnRedAndVisibilityLinesAreKept() {
        ring(1000, 10, 0, false);
        run("set 1005 7 1 chest");
        fill(1005, 7, 1, "dirt", "cobblestone");
        String refused = "Sign 1004 7 1: " + ChatColor.RED + "[Gate]";
        String out = run("sign Bob 1004 7 1 [Gate]|Bobs||");
        assertTrue(out.contains("[Bob] " + ChatColor.RED + "You do not have permission to create gates!"));
        assertTrue(out.contains(refused));
        // These name checks use the same chest with two items, so only the name is at fault.
        assertTrue(run("sign Alice 1004 7 1 [Gate]|||").contains("Gate name cannot be empty."));
        assertTrue(run("sign Alice 1004 7 1 [Gate]|Two words||").contains("Gate name cannot contain spaces."));
        fill(1005, 7, 1, "dirt");
        out = run("sign Alice 1004 7 1 [Gate]|Short||");
        // One item is fewer than the min_chevrons of 2 set for this class.
        assertTrue(out.contains("Address must have 2 address materials."));
        assertTrue(out.contains(refused));
        // No chest stands beside the sign at 1104.
        assertTrue(run("sign Alice 1104 7 1 [Gate]|NoChest||").contains("Could not find DHD."));
        run("set 1205 7 1 chest");
        fill(1205, 7, 1, "dirt", "cobblestone");
        // The chest is in place, but no ring stands at x 1200.
        assertTrue(run("sign Alice 1204 7 1 [Gate]|NoRing||").contains("Could not find gate."));
        assertNull(GateList.getInstance().findGate("NoRing"));

        fill(1005, 7, 1, "dirt", "cobblestone");
        // The fourth line "hidden" is rewritten in blue as "Hidden" and sets the HIDDEN
        // visibility.
        assertTrue(run("sign Alice 1004 7 1 [Gate]|Hid||hidden").contains("Hid |  | " + ChatColor.BLUE + "Hidden"));
        assertEquals(Gate.HIDDEN, GateList.getInstance().findGate("Hid").getVisible());
        ring(1300, 10, 0, false);
        assertTrue(build("Priv", 1304, 7, 1, "PRIVATE", "coal", "dirt").contains(ChatColor.RED + "Private"));
        assertEquals(Gate.PRIVATE, GateList.getInstance().findGate("Priv").getVisible());

        // Twin's coal-then-dirt address repeats Priv's, so it is refused and its sign turns red.
        out = gate("Twin", 1400, "coal", "dirt");
        assertTrue(out.contains("A gate with that name or address already exists."));
        assertTrue(out.contains("Sign 1404 7 1: " + ChatColor.RED + "[Gate]"));
        // Two gates with empty DHDs are both accepted despite min_chevrons 2; their matching empty
        // addresses do not count as duplicates.
        assertTrue(gate("OutA", 1500).contains("Gate created successfully."));
        assertTrue(gate("OutB", 1530).contains("Gate created successfully."));
    }

    @Test
    public void amountIsPartOfTheAddressWithUseAmount() {
        gate("Pile", 2000, "iron_ingot 2", "gold_ingot");
        gate("PileSource", 2030, "diamond", "diamond");
        // With use_amount on, a single iron ingot does not match Pile's stack of 2, but the same
        // items with amount 2 connect.
        assertTrue(dial(2030, "iron_ingot", "gold_ingot").contains("Destination gate could not be found."));
        dial(2030, "iron_ingot 2", "gold_ingot");
        assertTrue(GateList.getInstance().findGate("PileSource").isConnected());
    }
}
