package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** QbSearch searches with iterators against a local server that pages three customers by two. */
class QbSearchTest {
    private HttpServer server;
    private final List<String> posted = new ArrayList<>();
    private String notFoundStatus = null;

    private static String ret(int i) {
        return "<CustomerRet><ListID>8000000" + i + "-1</ListID><Name>C" + i + " &amp; Co</Name></CustomerRet>";
    }

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(body);
            String rs;
            if (notFoundStatus != null)
                rs = "<CustomerQueryRs statusCode=\"" + notFoundStatus + "\" statusSeverity=\"Error\" statusMessage=\"No such thing\"/>";
            else if (body.contains("iterator=\"Start\""))
                rs = "<CustomerQueryRs statusCode=\"0\" statusMessage=\"Status OK\" iteratorRemainingCount=\"1\" iteratorID=\"{it}\">" + ret(1) + ret(2) + "</CustomerQueryRs>";
            else
                rs = "<CustomerQueryRs statusCode=\"0\" statusMessage=\"Status OK\" iteratorRemainingCount=\"0\" iteratorID=\"{it}\">" + ret(3) + "</CustomerQueryRs>";
            byte[] out = ("<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs>" + rs + "</QBXMLMsgsRs></QBXML>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private QbSearch search() {
        QbSearch q = new QbSearch(null, null);
        q.setConnectionString("URL=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\"");
        q.setQueryType(12);
        q.setMaxReturned(2);
        return q;
    }

    @Test
    void pagesThroughTheIterator() {
        QbSearch q = search();

        q.execute();
        assertEquals(2, q.getResults().size());
        assertEquals(1, q.getRemainingCount());
        assertTrue(posted.get(0).contains("<CustomerQueryRq iterator=\"Start\"><MaxReturned>2</MaxReturned>"), posted.get(0));

        q.iterate();
        assertTrue(posted.get(1).contains("<CustomerQueryRq iterator=\"Continue\" iteratorID=\"{it}\"><MaxReturned>2</MaxReturned>"), posted.get(1));
        SearchResult r = (SearchResult) q.getResults().get(0);
        assertEquals("80000003-1", r.getId());
        assertEquals("C3 & Co", r.getName());
        assertEquals(ret(3), r.getXml());
        assertEquals(0, q.getRemainingCount());
    }

    @Test
    void noMatchIsNotAnErrorButOtherStatusesAre() {
        QbSearch q = search();
        notFoundStatus = "1";
        q.execute();
        assertEquals(0, q.getResults().size());

        notFoundStatus = "3000";
        QbException e = assertThrows(QbException.class, q::execute);
        assertEquals(3000, e.getCode());
    }
}
