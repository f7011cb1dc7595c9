package org.galnelia.dale2507.gates;

import static org.galnelia.dale2507.gates.TestServer.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CreationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        clean();
        start();
        run("join Alice op");
    }

    @Test
    public void dhdOnTheSignsPlusZSideIsFound() {
        ring(0, 10, 0, false);
        run("set 4 7 2 chest", "put 4 7 2 0 dirt");
        assertTrue(run("sign Alice 4 7 1 [Gate]|PlusZ||").contains("Gate created successfully."));
        assertNotNull(GateList.getInstance().findGate("PlusZ"));
    }
}
