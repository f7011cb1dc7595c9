/*
 * Starts a server with both PermissionsEx and GroupManager loaded and checks that Gates chooses
 * PermissionsEx. Bob has only global nodes in the main world, with connect granted in nether
 * alone, so he cannot connect or bypass irises there. Carol has her nodes for the main world and
 * can connect.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.anjocaido.groupmanager.GroupManager;
import org.junit.Test;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PermissionsExTest {

    @Test
    public void permissionsExIsChosenOverGroupManagerAndChecksNodesPerWorld() throws Exception {
        clean();
        new File("plugins/PermissionsEx").mkdirs();
        Files.write(new File("plugins/PermissionsEx/permissions.yml").toPath(), String.join("\n",
                "users:",
                "  Alice:",
                "    permissions: [exampleauthor.gates.create.basic]",
                "  Bob:",
                "    permissions: [exampleauthor.gates.command, exampleauthor.gates.iris.use]",
                "    worlds:",
                "      nether: [exampleauthor.gates.connect.basic]",
                "  Carol:",
                "    worlds:",
                "      world: [exampleauthor.gates.command, exampleauthor.gates.connect.basic]").getBytes());
        String started = start(PermissionsEx.class, GroupManager.class);
        assertTrue(started.contains("Gates: Using PermissonEx"));
        // The first and last positions of this message match, so PermissionsEx is enabled only
        // once.
        assertEquals(started.indexOf("Enabling PermissionsEx"), started.lastIndexOf("Enabling PermissionsEx"));

        run("join Alice", "join Bob", "join Carol");
        assertTrue(gate("PexA", 0, "dirt").contains("Gate created successfully."));
        gate("PexB", 30, "coal", "19=redstone");
        assertTrue(run("cmd Bob gate connect PexA PexB").contains("You do not have permission to connect to gates in that world!"));
        assertTrue(run("cmd Carol gate connect PexA PexB").contains("Connection established."));
        assertTrue(run("cmd Bob iris PexB").contains("You do not have permission to bypass irises in that world!"));
    }
}
