package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** SyncConnection posting through HttpTransport to a local HTTP server. */
class SyncConnectionTest {
    private HttpServer server;
    private final AtomicReference<Headers> seen = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    private String url;

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.set(ex.getRequestHeaders());
            body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            byte[] out;
            if (!("Basic " + Base64.getEncoder().encodeToString("u:p".getBytes())).equals(auth)) {
                ex.sendResponseHeaders(401, -1);
            } else {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
                    gz.write("<QBXML>answer</QBXML>\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out = bo.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private String send(SyncConnection conn, String target) {
        return conn.sendRequest("<QBXML/>", 0, target, "127.0.0.1", "/", 5, "", "App", "", 0, 0, "13.0", null, false);
    }

    @Test
    void postsQbxmlWithAcctSyncHeadersAndUnpacksGzip() {
        ConnectorComponent component = new ConnectorComponent();
        SyncConnection conn = new SyncConnection(component, component);
        conn.setUserAgent("Test - Accepts: gzip");
        conn.setAuthFlags(15);

        String answer = send(conn, url.replace("http://", "http://u:p@"));

        assertEquals("<QBXML>answer</QBXML>", answer);
        assertEquals("<QBXML/>", body.get());
        Headers h = seen.get();
        assertEquals("1.0.2", h.getFirst("X-AcctSyncVersion"));
        assertEquals("0", h.getFirst("X-AcctSyncInteractionType"));
        assertEquals("App", h.getFirst("X-AcctSyncApplicationName"));
        assertEquals("13.0", h.getFirst("X-QBXMLVersion"));
        assertEquals("15", h.getFirst("X-AcctSyncAuthFlags"));
        assertEquals(String.valueOf(MicCalculator.computeMic("<QBXML/>")), h.getFirst("X-AcctSyncMIC"));
        assertEquals("gzip", h.getFirst("Accept-Encoding"));
    }

    @Test
    void wrongCredentialsGiveTheAuthorizationMessage() {
        ConnectorComponent component = new ConnectorComponent();
        SyncConnection conn = new SyncConnection(component, component);

        assertEquals("Error: -4", send(conn, url.replace("http://", "http://u:wrong@")));
        assertTrue(conn.errorMessage.contains("401 Authorization Required"), conn.errorMessage);
    }

    @Test
    void refusedConnectionIsReported() {
        ConnectorComponent component = new ConnectorComponent();
        SyncConnection conn = new SyncConnection(component, component);
        server.stop(0);

        assertEquals("Error: -4", send(conn, url));
        assertTrue(conn.errorMessage.contains("Connection refused: connect"), conn.errorMessage);
    }
}
