/*
 * Starts its own server with Gates and GroupManager, after writing per-world nodes for
 * GroupManager. It checks that Gates picks GroupManager and reads permissions in the gate's world:
 * Alice, who is not op, may create gates, while Bob may neither create nor connect here because
 * his connect node exists only in nether.
 */
package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.anjocaido.groupmanager.GroupManager;
import org.junit.Test;

public class GroupManagerTest {

    @Test
    public void groupManagerChecksNodesOfTheWorld() throws Exception {
        clean();
        new File("plugins/GroupManager").mkdirs();
        Files.write(new File("plugins/GroupManager/worlds.yml").toPath(), String.join("\n",
                "world:",
                "  Alice: [exampleauthor.gates.create.basic]",
                "  Bob: [exampleauthor.gates.command]",
                "nether:",
                "  Bob: [exampleauthor.gates.connect.basic]").getBytes());
        assertTrue(start(GroupManager.class).contains("Gates: Using Essentials GroupManager"));

        run("join Alice", "join Bob");
        assertTrue(gate("GmA", 0, "dirt").contains("Gate created successfully."));
        gate("GmB", 30, "coal");
        assertTrue(run("sign Bob 34 7 1 [Gate]|Bobs||").contains("You do not have permission to create gates!"));
        assertTrue(run("cmd Bob gate connect GmA GmB").contains("You do not have permission to connect to gates in that world!"));
    }
}
