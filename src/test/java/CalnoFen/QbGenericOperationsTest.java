package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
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

/** The generic QuickBooks operations, run as a script runs them, against a local server answering QBXML. */
class QbGenericOperationsTest {
    private HttpServer server;
    private final List<String> posted = new ArrayList<>();
    private Function<String, String> answer;
    private final List<Bridge> rows = new ArrayList<>();

    private static final String CUSTOMER = "<CustomerRet><ListID>80000001-1</ListID><EditSequence>7</EditSequence>"
            + "<Name>A &amp; B</Name><BillAddress><City>Paris</City></BillAddress></CustomerRet>";

    private static String rs(String name, String attrs, String body) {
        return "<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs><" + name + " statusCode=\"0\" statusSeverity=\"Info\" statusMessage=\"Status OK\"" + attrs + ">"
                + body + "</" + name + "></QBXMLMsgsRs></QBXML>";
    }

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(body);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.equals("Basic dTpw")) {
                ex.sendResponseHeaders(401, -1);
                ex.close();
                return;
            }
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

    private QbRequest request(String password, String... inputs) throws Exception {
        EventPayload in = new EventPayload();
        in.setAttr("conn", "URL=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\" User=\"u\" Password=\"" + password + "\"");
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
    void addSendsThePropertiesAsNestedElementsAndWritesTheNewObject() throws Exception {
        answer = body -> rs("CustomerAddRs", "", CUSTOMER);
        new QbAddOperation().process(request("p", "objectname", "Customer", "objecttype", "List",
                "property", "Name", "propertyvalue", "A & B", "property", "BillAddress_City", "propertyvalue", "Paris"));

        assertTrue(posted.get(0).contains("<CustomerAddRq><CustomerAdd><Name>A &amp; B</Name><BillAddress><City>Paris</City></BillAddress></CustomerAdd></CustomerAddRq>"), posted.get(0));
        assertEquals(1, rows.size());
        assertEquals("80000001-1", rows.get(0).getAttribute("ListID"));
        assertEquals("Paris", rows.get(0).getAttribute("BillAddress_City"));
    }

    @Test
    void updateReadsTheEditSequenceFirst() throws Exception {
        answer = body -> body.contains("QueryRq") ? rs("CustomerQueryRs", "", CUSTOMER) : rs("CustomerModRs", "", CUSTOMER);
        new ObjectUpdateHandler().process(request("p", "objectname", "Customer", "objecttype", "List", "id", "80000001-1",
                "property", "Name", "propertyvalue", "C"));

        assertEquals(2, posted.size());
        assertTrue(posted.get(1).contains("<CustomerModRq><CustomerMod><ListID>80000001-1</ListID><EditSequence>7</EditSequence><Name>C</Name></CustomerMod></CustomerModRq>"), posted.get(1));
    }

    @Test
    void deleteFindsTheObjectThenDeletesItByKind() throws Exception {
        answer = body -> body.contains("QueryRq") ? rs("CustomerQueryRs", "", CUSTOMER)
                : rs("ListDelRs", "", "<ListDelType>Customer</ListDelType><ListID>80000001-1</ListID>");
        new DeleteHandler().process(request("p", "objectname", "Customer", "objecttype", "List", "id", "80000001-1"));

        assertTrue(posted.get(1).contains("<ListDelRq><ListDelType>Customer</ListDelType><ListID>80000001-1</ListID></ListDelRq>"), posted.get(1));
    }

    @Test
    void searchReadsOnePageOfTheIteratorPerCall() throws Exception {
        answer = body -> body.contains("iterator=\"Start\"")
                ? rs("CustomerQueryRs", " iteratorRemainingCount=\"1\" iteratorID=\"{i}\"", CUSTOMER + CUSTOMER.replace("80000001", "80000002"))
                : rs("CustomerQueryRs", " iteratorRemainingCount=\"0\" iteratorID=\"{i}\"", CUSTOMER.replace("80000001", "80000003"));
        new QbSearchEntitiesOperation().process(request("p", "querytype", "Customer", "objecttype", "List", "pagesize", "2",
                "name", "A", "namematchtype", "STARTSWITH", "connectionguid", "g1"));

        assertTrue(posted.get(1).contains("<NameFilter><MatchCriterion>StartsWith</MatchCriterion><Name>A</Name></NameFilter>"), posted.get(1));
        assertEquals(2, rows.size());
        String next = rows.get(1).getAttribute("rows@next");
        new QbSearchEntitiesOperation().process(request("p", "querytype", "Customer", "objecttype", "List", "pagesize", "2",
                "connectionguid", "g1", "rows@next", next));
        assertEquals(3, rows.size());
        assertEquals("80000003-1", rows.get(2).getAttribute("ListID"));
    }

    @Test
    void countAsksForMetaDataOnly() throws Exception {
        answer = body -> rs("CustomerQueryRs", " retCount=\"42\"", "");
        new QbGetCountOperation().process(request("p", "querytype", "Customer", "objecttype", "List"));

        assertTrue(posted.get(0).contains("metaData=\"MetaDataOnly\""), posted.get(0));
        assertEquals("42", rows.get(0).getAttribute("count"));
    }

    @Test
    void wrongCredentialsGiveTheDriversMessage() throws Exception {
        ProcessingException e = assertThrows(ProcessingException.class,
                () -> new GatewayConnectRequest().process(request("wrong")));
        assertTrue(ExceptionWrapper.getMessage(e).contains("Please specify the correct User and Password"), ExceptionWrapper.getMessage(e));
    }

    @Test
    void getReadsOneObjectById() throws Exception {
        answer = body -> rs("CustomerQueryRs", "", CUSTOMER);
        new QbGetOperation().process(request("p", "objectname", "Customer", "objecttype", "List", "id", "80000001-1"));

        assertTrue(posted.get(0).contains("<CustomerQueryRq><ListID>80000001-1</ListID>"), posted.get(0));
        assertEquals("A & B", rows.get(0).getAttribute("Name"));
    }

    @Test
    void deletedEntitiesAreSearchedByDeleteType() throws Exception {
        answer = body -> rs("ListDeletedQueryRs", "", "<ListDeletedRet><ListDelType>Customer</ListDelType><ListID>80000009-1</ListID></ListDeletedRet>");
        new QbSearchDeletedEntitiesOperation().process(request("p", "deltype", "Customer"));

        assertTrue(posted.get(1).contains("<ListDeletedQueryRq><ListDelType>Customer</ListDelType>"), posted.get(1));
        assertEquals("80000009-1", rows.get(0).getAttribute("ListID"));
    }

    @Test
    void fileStatusIsAskedWithItsInteractionType() throws Exception {
        new QbStatusChecker().process(request("p"));

        assertEquals(".", posted.get(0));
        assertEquals("1", rows.get(0).getAttribute("qbfilestatus"));
    }
}
