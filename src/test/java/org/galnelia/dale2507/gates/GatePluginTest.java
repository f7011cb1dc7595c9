package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GatePluginTest {

    @Test
    public void enablesFromPluginYmlWithDefaultsAndSavedGates() throws Exception {
        clean();
        Files.write(new File("world.txt").toPath(), "B 5 7 1 54\n".getBytes());
        writeGateFile(9, "Saved", 0, 264, 0);
        start();

        String config = new String(Files.readAllBytes(new File("plugins/Gates/config.yml").toPath()));
        assertTrue(config.contains("connection_time: 38"));
        assertTrue(config.contains("min_chevrons: 1"));
        assertNotNull(GateList.getInstance().findGate("Saved"));
        assertTrue(run("gate connect").contains("/gate connect <source> <destination>"));
        assertTrue(run("iris").contains("/iris <gate>"));

        assertTrue(stop().contains("Gates v1.0 is diabled."));
    }
}
