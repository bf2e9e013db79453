package CalnoFen;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** A test class run against one Gateway stand-in (stubs/qbgateway), started before its tests and stopped after them. */
abstract class GatewayTestBase {
    static GatewayStandIn gateway;
    /** The driver's URL for the stand-in (user test, password test). */
    static String url;

    @BeforeAll
    static void startGateway() throws Exception {
        gateway = GatewayStandIn.forTableScripts();
        url = gateway.jdbcUrl("test");
    }

    @AfterAll
    static void stopGateway() {
        if (gateway != null) gateway.stop();
    }
}
