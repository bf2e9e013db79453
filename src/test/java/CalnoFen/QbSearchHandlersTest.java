package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A search operation of one transaction kind (qbSearchCheck): the filters it pushes to QuickBooks and its paging. */
class QbSearchHandlersTest {
    private HttpServer server;
    private final List<String> posted = new ArrayList<>();
    private Function<String, String> answer;
    private final List<Bridge> rows = new ArrayList<>();

    private static String checkRs(String attrs, String body) {
        return "<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs><CheckQueryRs statusCode=\"0\" statusSeverity=\"Info\" statusMessage=\"Status OK\""
                + attrs + ">" + body + "</CheckQueryRs></QBXMLMsgsRs></QBXML>";
    }

    private static String check(String id) {
        return "<CheckRet><TxnID>" + id + "</TxnID><EditSequence>1</EditSequence><RefNumber>R-1</RefNumber>"
                + "<TxnDate>2024-01-15</TxnDate><Amount>10.00</Amount></CheckRet>";
    }

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(body);
            byte[] out = (body.startsWith("<") ? answer.apply(body) : "1").getBytes(StandardCharsets.UTF_8);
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

    private QbRequest request(String... inputs) throws Exception {
        EventPayload in = new EventPayload();
        in.setAttr("conn", "URL=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\" User=\"u\" Password=\"p\"");
        in.setAttr("qbxmlversion", "13.0");
        for (int i = 0; i < inputs.length; i += 2)
            in.appendAttr(inputs[i], inputs[i + 1]);
        QbRequest q = new QbRequest(null, in, rows::add);
        q.setAttribute("connection", new CoreConnection("test") {
            @Override
            public Node createBuilder() {
                return null;
            }
        });
        return q;
    }

    @Test
    void searchPushesReferenceAndDateFiltersAndPagesThroughTheIterator() throws Exception {
        answer = body -> body.contains("iterator=\"Start\"")
                ? checkRs(" iteratorRemainingCount=\"1\" iteratorID=\"{it-1}\"", check("1-1"))
                : checkRs(" iteratorRemainingCount=\"0\" iteratorID=\"{it-1}\"", check("2-1"));
        new PagedQueryHandler().process(request("referencenumber", "R-1", "startdate", "2024-01-01",
                "enddate", "2024-01-31", "pagesize", "1", "connectionguid", "g1"));

        String first = posted.get(0);
        assertTrue(first.contains("<CheckQueryRq iterator=\"Start\">"), first);
        assertTrue(first.contains("<MaxReturned>1</MaxReturned>"), first);
        assertTrue(first.contains("<RefNumberFilter><MatchCriterion>Contains</MatchCriterion><RefNumber>R-1</RefNumber></RefNumberFilter>"), first);
        assertTrue(first.contains("<TxnDateRangeFilter><FromTxnDate>2024-01-01</FromTxnDate><ToTxnDate>2024-01-31</ToTxnDate></TxnDateRangeFilter>"), first);
        assertEquals(1, rows.size());
        assertEquals("1-1", rows.get(0).getAttribute("id"));
        assertEquals("1", rows.get(0).getAttribute("rows@next"));

        rows.clear();
        new PagedQueryHandler().process(request("rows@next", "1", "pagesize", "1", "connectionguid", "g1"));
        assertTrue(posted.get(1).contains("iterator=\"Continue\" iteratorID=\"{it-1}\""), posted.get(1));
        assertEquals(1, rows.size());
        assertEquals("2-1", rows.get(0).getAttribute("id"));
        assertTrue(StringUtils.isEmpty(rows.get(0).getAttribute("rows@next")));
    }
}
