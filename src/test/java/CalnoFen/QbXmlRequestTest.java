package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A QBXML list object sent through QbBase/SyncConnection to a local server that answers fixed QBXML. */
class QbXmlRequestTest {
    private AnsweringServer server;

    /** A local server that keeps the last QBXML posted to it and answers with the text set in answer. */
    static final class AnsweringServer {
        final HttpServer http;
        final AtomicReference<String> posted = new AtomicReference<>();
        final AtomicReference<String> answer = new AtomicReference<>();

        AnsweringServer() throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                posted.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] out = answer.get().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            http.start();
        }

        /** The server's address, for the URL connection property. */
        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }
    }

    /** A list object with three fields, as the QuickBooks object classes declare them. */
    static class Thing extends QbListObject {
        LimitedStringField id;
        LimitedStringField editSequence;
        LimitedStringField name;

        Thing() {
            super(null);
            initFields();
        }

        @Override
        String getObjectName() {
            return "Customer";
        }

        @Override
        protected void initFields() {
            fields = new QueryField[3];
            id = new LimitedStringField(this, "", "Id", "ListID", 2, 0, 0);
            editSequence = new LimitedStringField(this, "", "EditSequence", "EditSequence", 2, 0, 0, 16);
            name = new LimitedStringField(this, "", "Name", "Name", 0, 1, 2, 41);
            fields[0] = id;
            fields[1] = editSequence;
            fields[2] = name;
            fieldCount = 3;
        }
    }

    @BeforeEach
    void start() throws Exception {
        server = new AnsweringServer();
    }

    @AfterEach
    void stop() {
        server.http.stop(0);
    }

    private Thing thing() {
        Thing t = new Thing();
        t.setConnectionString("URL=\"" + server.url() + "\" User=\"u\" Password=\"p\"");
        return t;
    }

    @Test
    void addSendsTheFieldsAndReadsTheReturnedObject() {
        server.answer.set("<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs><CustomerAddRs statusCode=\"0\" statusSeverity=\"Info\" statusMessage=\"Status OK\">"
                + "<CustomerRet><ListID>80000001-1</ListID><EditSequence>7</EditSequence><Name>A &amp; B</Name></CustomerRet>"
                + "</CustomerAddRs></QBXMLMsgsRs></QBXML>");
        Thing t = thing();
        t.config("Name=A & B");

        t.add();

        assertTrue(server.posted.get().startsWith("<?xml version=\"1.0\"?><?qbxml version=\"13.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">"), server.posted.get());
        assertTrue(server.posted.get().contains("<CustomerAddRq><CustomerAdd><Name>A &amp; B</Name></CustomerAdd></CustomerAddRq>"), server.posted.get());
        assertEquals("80000001-1", t.config("Id"));
        assertEquals("A & B", t.config("Name"));
    }

    @Test
    void errorStatusRaisesItsCodeAndMessage() {
        server.answer.set("<QBXML><QBXMLMsgsRs><CustomerAddRs statusCode=\"3100\" statusSeverity=\"Error\" statusMessage=\"The name &quot;A&quot; is already in use.\"/></QBXMLMsgsRs></QBXML>");
        Thing t = thing();
        t.config("Name=A");

        QbException e = assertThrows(QbException.class, t::add);
        assertEquals(3100, e.getCode());
        assertEquals("The name \"A\" is already in use.", e.getMessage());
    }

    @Test
    void tooLongValueIsRefused() {
        Thing t = thing();
        QbException e = assertThrows(QbException.class, () -> t.config("Name=" + "x".repeat(42)));
        assertEquals(104, e.getCode());
    }
}
