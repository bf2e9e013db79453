/*
 * QbGatewayStub -- a small stand-in for the "QuickBooks Desktop Gateway" (the remote connector the driver posts
 * QBXML to). It is NOT QuickBooks: it keeps the records it is sent in memory, for as long as it runs.
 *
 * Start (single-file launch, JDK 17+, no build needed):
 *     java stubs/qbgateway/QbGatewayStub.java [port] [user] [password]
 * defaults: port 8166, user "test", password "test". Connect the driver with
 *     URL=http://localhost:8166;User=test;Password=test
 *
 * What it answers (POST, any path; body = QBXML text; answer = QBXML text, gzip when the client accepts it):
 *  - HTTP Basic credentials are checked: wrong or missing -> 401 "401 Authorization Required".
 *  - X-AcctSyncMIC, when sent, must match the CRC-32 of the body (as a signed int) -> 400 otherwise.
 *  - body "." with X-AcctSyncInteractionType 106 -> the company file status ("1" = open); other non-QBXML
 *    bodies (authorize, open/close connection) -> empty 200.
 *  - inside <QBXMLMsgsRq onError="stopOnError|continueOnError">, for any entity X (driven by element names):
 *    XAddRq (new ListID or TxnID, EditSequence, TimeCreated/TimeModified, XLineAdd -> XLineRet with TxnLineID),
 *    XModRq (checks EditSequence), ListDelRq / TxnDelRq, XQueryRq with ListID/FullName/TxnID/RefNumber,
 *    NameFilter, NameRangeFilter, RefNumberFilter, ActiveStatus, modified/txn date ranges, EntityFilter,
 *    AccountFilter, PaidStatus, IncludeLineItems, IncludeRetElement, MaxReturned, iterator Start/Continue/Stop,
 *    metaData; ListDeletedQueryRq / TxnDeletedQueryRq, TransactionQueryRq, DataExtAddRq/ModRq/DelRq,
 *    HostQueryRq (the version query), CompanyQueryRq. Anything else gets status 3250 (not supported).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class QbGatewayStub {

    static final Set<String> TXN_TYPES = new HashSet<>(Arrays.asList(
            "Invoice", "Bill", "Check", "CreditMemo", "VendorCredit", "SalesReceipt", "PurchaseOrder", "Estimate",
            "SalesOrder", "ReceivePayment", "JournalEntry", "Deposit", "InventoryAdjustment", "TimeTracking",
            "ItemReceipt", "BillPaymentCheck", "BillPaymentCreditCard", "CreditCardCharge", "CreditCardCredit",
            "CreditCardRefund", "ARRefundCreditCard", "Charge", "SalesTaxPaymentCheck", "VehicleMileage",
            "BuildAssembly", "Transfer", "TransferInventory"));
    static final Set<String> ITEM_TYPES = new HashSet<>(Arrays.asList(
            "ItemService", "ItemInventory", "ItemNonInventory", "ItemOtherCharge", "ItemInventoryAssembly",
            "ItemFixedAsset", "ItemSubtotal", "ItemDiscount", "ItemPayment", "ItemSalesTax", "ItemSalesTaxGroup",
            "ItemGroup"));

    final String user;
    final String password;
    final Document store;
    /** entity type -> records (the XRet elements, in insertion order) */
    final Map<String, List<Element>> records = new LinkedHashMap<>();
    final List<Element> deleted = new ArrayList<>();
    final Map<String, List<Element>> iterators = new HashMap<>();
    long nextId = 0x80000001L;
    long nextSeq = System.currentTimeMillis() / 1000;
    int nextTxnNumber = 1;
    HttpServer server;

    public QbGatewayStub(String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        this.store = newBuilder().newDocument();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8166;
        QbGatewayStub stub = new QbGatewayStub(args.length > 1 ? args[1] : "test", args.length > 2 ? args[2] : "test");
        stub.start(port);
        System.out.println("QuickBooks Gateway stand-in listening on http://localhost:" + stub.server.getAddress().getPort());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static DocumentBuilderFactory newBuilderFactory() {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        return f;
    }

    static javax.xml.parsers.DocumentBuilder newBuilder() throws Exception {
        return newBuilderFactory().newDocumentBuilder();
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws java.io.IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                reply(ex, 405, "405 Method Not Allowed", false);
                return;
            }
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"QuickBooks Gateway\"");
                reply(ex, 401, "401 Authorization Required", false);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String mic = ex.getRequestHeaders().getFirst("X-AcctSyncMIC");
            if (mic != null && !mic.trim().equals(String.valueOf(mic(text)))) {
                reply(ex, 400, "400 Bad Request: X-AcctSyncMIC does not match the message", false);
                return;
            }
            String ua = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"))
                    + String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding"));
            boolean gzip = ua.toLowerCase().contains("gzip");
            String answer;
            if (text.trim().startsWith("<")) {
                synchronized (this) {
                    answer = process(text);
                }
            } else if ("106".equals(ex.getRequestHeaders().getFirst("X-AcctSyncInteractionType"))) {
                answer = "1";
            } else {
                answer = "";
            }
            reply(ex, 200, answer, gzip);
        } catch (Exception e) {
            reply(ex, 500, "500 Server Error: " + e, false);
        }
    }

    boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
            return false;
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.equals(user + ":" + password);
    }

    static int mic(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return (int) crc.getValue();
    }

    static void reply(HttpExchange ex, int code, String text, boolean gzip) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        if (gzip && out.length > 0) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
                gz.write(out);
            }
            out = bo.toByteArray();
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0)
            ex.getResponseBody().write(out);
        ex.close();
    }

    // ------------------------------------------------------------------ QBXML

    String process(String qbxml) throws Exception {
        Document req = newBuilder().parse(new InputSource(new StringReader(qbxml)));
        Document res = newBuilder().newDocument();
        Element root = res.createElement("QBXML");
        res.appendChild(root);
        Element msgsRs = res.createElement("QBXMLMsgsRs");
        root.appendChild(msgsRs);
        Element msgsRq = child(req.getDocumentElement(), "QBXMLMsgsRq");
        if (msgsRq == null)
            throw new IllegalArgumentException("no QBXMLMsgsRq element");
        boolean stopOnError = !"continueOnError".equals(msgsRq.getAttribute("onError"));
        for (Element rq : children(msgsRq)) {
            Element rs = answer(rq, res);
            if (rq.hasAttribute("requestID"))
                rs.setAttribute("requestID", rq.getAttribute("requestID"));
            msgsRs.appendChild(rs);
            int code = Integer.parseInt(rs.getAttribute("statusCode"));
            if (stopOnError && code > 1 && (code < 500 || code > 599))
                break;
        }
        return "<?xml version=\"1.0\" ?>" + serialize(root);
    }

    Element answer(Element rq, Document res) {
        String name = rq.getTagName();
        String base = name.endsWith("Rq") ? name.substring(0, name.length() - 2) : name;
        Element rs = res.createElement(base + "Rs");
        try {
            if (name.equals("HostQueryRq")) {
                host(rs, res);
            } else if (name.equals("CompanyQueryRq")) {
                Element ret = res.createElement("CompanyRet");
                add(ret, "CompanyName", "Stand-in Company");
                add(ret, "LegalCompanyName", "Stand-in Company");
                rs.appendChild(ret);
                ok(rs);
            } else if (name.equals("ListDelRq") || name.equals("TxnDelRq")) {
                delete(rq, rs, res, name.startsWith("List"));
            } else if (name.equals("ListDeletedQueryRq") || name.equals("TxnDeletedQueryRq")) {
                deletedQuery(rq, rs, res, name.startsWith("List"));
            } else if (name.equals("TransactionQueryRq")) {
                transactionQuery(rq, rs, res);
            } else if (name.startsWith("DataExt") && !name.startsWith("DataExtDef")) {
                dataExt(rq, rs, res, base.substring(7));
            } else if (name.endsWith("AddRq")) {
                addRecord(rq, rs, res, name.substring(0, name.length() - 5));
            } else if (name.endsWith("ModRq")) {
                modRecord(rq, rs, res, name.substring(0, name.length() - 5));
            } else if (name.endsWith("QueryRq") && !name.endsWith("ReportQueryRq")) {
                query(rq, rs, res, name.substring(0, name.length() - 7));
            } else {
                status(rs, 3250, "Error", "The request " + name + " is not supported by the QuickBooks Gateway stand-in.");
            }
        } catch (StatusError e) {
            while (rs.getFirstChild() != null)
                rs.removeChild(rs.getFirstChild());
            status(rs, e.code, "Error", e.getMessage());
        }
        return rs;
    }

    static class StatusError extends RuntimeException {
        final int code;

        StatusError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    void host(Element rs, Document res) {
        Element ret = res.createElement("HostRet");
        add(ret, "ProductName", "QuickBooks Gateway stand-in");
        add(ret, "MajorVersion", "33");
        add(ret, "MinorVersion", "0");
        add(ret, "Country", "US");
        for (String v : new String[]{"1.0", "1.1", "2.0", "2.1", "3.0", "4.0", "4.1", "5.0", "6.0", "7.0", "8.0",
                "9.0", "10.0", "11.0", "12.0", "13.0"})
            add(ret, "SupportedQBXMLVersion", v);
        add(ret, "IsAutomaticLogin", "false");
        add(ret, "QBFileMode", "SingleUser");
        rs.appendChild(ret);
        ok(rs);
    }

    static void ok(Element rs) {
        status(rs, 0, "Info", "Status OK");
    }

    static void status(Element rs, int code, String severity, String message) {
        rs.setAttribute("statusCode", String.valueOf(code));
        rs.setAttribute("statusSeverity", severity);
        rs.setAttribute("statusMessage", message);
    }

    // ---------------------------------------------------------------- add/mod/del

    String now() {
        return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    String newSeq() {
        nextSeq = Math.max(nextSeq + 1, System.currentTimeMillis() / 1000);
        return String.valueOf(nextSeq);
    }

    String newId(boolean txn) {
        long id = nextId++;
        return txn ? Long.toHexString(id - 0x80000000L).toUpperCase() + "-" + (System.currentTimeMillis() / 1000)
                : Long.toHexString(id).toUpperCase() + "-" + (System.currentTimeMillis() / 1000);
    }

    static boolean isTxn(String type) {
        return TXN_TYPES.contains(type);
    }

    void addRecord(Element rq, Element rs, Document res, String type) {
        Element add = child(rq, type + "Add");
        if (add == null)
            throw new StatusError(3020, "There was an error when converting the request: " + type + "Add is missing.");
        boolean txn = isTxn(type);
        Element ret = store.createElement(type + "Ret");
        String time = now();
        if (txn) {
            add(ret, "TxnID", newId(true));
            add(ret, "TimeCreated", time);
            add(ret, "TimeModified", time);
            add(ret, "EditSequence", newSeq());
            add(ret, "TxnNumber", String.valueOf(nextTxnNumber++));
        } else {
            String name = text(add, "Name");
            if (name == null || name.isEmpty())
                throw new StatusError(3090, "There was an error when storing the " + type + ": Name is required.");
            String parent = path(add, "ParentRef/FullName");
            String fullName = parent != null ? parent + ":" + name : name;
            for (Element r : list(type))
                if (fullName.equalsIgnoreCase(text(r, "FullName")))
                    throw new StatusError(3100, "The name \"" + fullName + "\" of the list element is already in use.");
            add(ret, "ListID", newId(false));
            add(ret, "TimeCreated", time);
            add(ret, "TimeModified", time);
            add(ret, "EditSequence", newSeq());
            add(ret, "Name", name);
            add(ret, "FullName", fullName);
            if (child(add, "IsActive") == null)
                add(ret, "IsActive", "true");
            add(ret, "Sublevel", String.valueOf(fullName.split(":").length - 1));
        }
        for (Element c : children(add)) {
            if (c.getTagName().equals("Name"))
                continue;
            ret.appendChild(toRet(c));
        }
        list(type).add(ret);
        rs.appendChild(res.importNode(ret, true));
        ok(rs);
    }

    /** Copies a request element into the store, renaming XLineAdd to XLineRet and giving lines their ids. */
    Element toRet(Element c) {
        String n = c.getTagName();
        boolean line = n.endsWith("LineAdd") || n.endsWith("LineMod") || n.endsWith("LineGroupAdd") || n.endsWith("LineGroupMod");
        if (!line)
            return (Element) store.importNode(c, true);
        Element r = store.createElement(n.substring(0, n.length() - 3) + "Ret");
        String lineId = text(c, "TxnLineID");
        add(r, "TxnLineID", lineId == null || lineId.equals("-1") ? newId(true) : lineId);
        for (Element cc : children(c))
            if (!cc.getTagName().equals("TxnLineID"))
                r.appendChild(toRet(cc));
        return r;
    }

    void modRecord(Element rq, Element rs, Document res, String type) {
        Element mod = child(rq, type + "Mod");
        if (mod == null)
            throw new StatusError(3020, "There was an error when converting the request: " + type + "Mod is missing.");
        boolean txn = isTxn(type);
        String idName = txn ? "TxnID" : "ListID";
        String id = text(mod, idName);
        Element ret = find(type, idName, id);
        if (ret == null)
            throw new StatusError(3000, "The given object ID \"" + id + "\" in the field \"" + (txn ? "transaction id" : "list id") + "\" is invalid.");
        String seq = text(mod, "EditSequence");
        if (seq == null || !seq.equals(text(ret, "EditSequence")))
            throw new StatusError(3200, "The provided edit sequence \"" + seq + "\" is out-of-date.");
        if (!txn && child(mod, "Name") != null) {
            String name = text(mod, "Name");
            String full = text(ret, "FullName");
            int colon = full.lastIndexOf(':');
            String fullName = colon >= 0 ? full.substring(0, colon + 1) + name : name;
            for (Element r : list(type))
                if (r != ret && fullName.equalsIgnoreCase(text(r, "FullName")))
                    throw new StatusError(3100, "The name \"" + fullName + "\" of the list element is already in use.");
            set(ret, "FullName", fullName);
        }
        Set<String> replacedLines = new HashSet<>();
        for (Element c : children(mod)) {
            String n = c.getTagName();
            if (n.equals(idName) || n.equals("EditSequence"))
                continue;
            if (n.endsWith("LineMod") || n.endsWith("LineGroupMod")) {
                // the first line mod of a kind replaces the lines of that kind (QuickBooks semantics)
                String retName = n.substring(0, n.length() - 3) + "Ret";
                if (replacedLines.add(retName))
                    for (Element old : children(ret))
                        if (old.getTagName().equals(retName))
                            ret.removeChild(old);
                ret.appendChild(toRet(c));
                continue;
            }
            Element old = child(ret, n);
            if (old != null)
                ret.replaceChild(toRet(c), old);
            else
                ret.appendChild(toRet(c));
        }
        set(ret, "TimeModified", now());
        set(ret, "EditSequence", newSeq());
        rs.appendChild(res.importNode(ret, true));
        ok(rs);
    }

    void delete(Element rq, Element rs, Document res, boolean listDel) {
        String kind = listDel ? "List" : "Txn";
        String type = text(rq, kind + "DelType");
        String idName = listDel ? "ListID" : "TxnID";
        String id = text(rq, idName);
        Element ret = null;
        if (type != null) {
            ret = id != null ? find(type, idName, id) : null;
            if (ret == null && listDel && text(rq, "FullName") != null)
                ret = find(type, "FullName", text(rq, "FullName"));
        }
        if (ret == null)
            throw new StatusError(3000, "The given object ID \"" + id + "\" in the field \"" + (listDel ? "list id" : "transaction id") + "\" is invalid.");
        list(type).remove(ret);
        String time = now();
        Element del = store.createElement(listDel ? "ListDeletedRet" : "TxnDeletedRet");
        add(del, kind + "DelType", type);
        add(del, idName, text(ret, idName));
        add(del, "TimeCreated", text(ret, "TimeCreated"));
        add(del, "TimeDeleted", time);
        if (listDel)
            add(del, "FullName", text(ret, "FullName"));
        else if (text(ret, "RefNumber") != null)
            add(del, "RefNumber", text(ret, "RefNumber"));
        deleted.add(del);
        add(rs, kind + "DelType", type);
        add(rs, idName, text(ret, idName));
        add(rs, "TimeDeleted", time);
        if (listDel)
            add(rs, "FullName", text(ret, "FullName"));
        ok(rs);
    }

    void dataExt(Element rq, Element rs, Document res, String op) {
        Element body = child(rq, "DataExt" + op);
        if (body == null)
            throw new StatusError(3020, "DataExt" + op + " is missing.");
        String listType = text(body, "ListDataExtType");
        String type = listType != null ? listType : text(body, "TxnDataExtType");
        Element owner = listType != null
                ? (text(body, "ListObjRef/ListID") != null ? find(type, "ListID", path(body, "ListObjRef/ListID"))
                : find(type, "FullName", path(body, "ListObjRef/FullName")))
                : find(type, "TxnID", text(body, "TxnID"));
        if (owner == null)
            throw new StatusError(3000, "The object the custom field belongs to was not found.");
        String name = text(body, "DataExtName");
        Element old = null;
        for (Element d : children(owner))
            if (d.getTagName().equals("DataExtRet") && name.equals(text(d, "DataExtName")))
                old = d;
        if (old != null)
            owner.removeChild(old);
        if (!op.equals("Del")) {
            Element d = store.createElement("DataExtRet");
            add(d, "OwnerID", text(body, "OwnerID") != null ? text(body, "OwnerID") : "0");
            add(d, "DataExtName", name);
            add(d, "DataExtType", "STR255TYPE");
            add(d, "DataExtValue", text(body, "DataExtValue"));
            owner.appendChild(d);
            rs.appendChild(res.importNode(d, true));
        } else {
            add(rs, "DataExtDelRet", "");
        }
        set(owner, "TimeModified", now());
        ok(rs);
    }

    // ---------------------------------------------------------------- queries

    void query(Element rq, Element rs, Document res, String type) {
        List<Element> source = new ArrayList<>();
        if (type.equals("Item")) {
            for (Map.Entry<String, List<Element>> e : records.entrySet())
                if (ITEM_TYPES.contains(e.getKey()))
                    source.addAll(e.getValue());
        } else {
            source.addAll(list(type));
        }
        respond(rq, rs, res, type, source, isTxn(type));
    }

    void deletedQuery(Element rq, Element rs, Document res, boolean listDel) {
        String kind = listDel ? "List" : "Txn";
        Set<String> types = new HashSet<>();
        for (Element t : children(rq))
            if (t.getTagName().equals(kind + "DelType"))
                types.add(t.getTextContent());
        List<Element> source = new ArrayList<>();
        for (Element d : deleted)
            if (d.getTagName().startsWith(kind) && (types.isEmpty() || types.contains(text(d, kind + "DelType"))))
                source.add(d);
        Element filter = child(rq, "DeletedDateRangeFilter");
        List<Element> out = new ArrayList<>();
        for (Element d : source)
            if (filter == null || inRange(text(d, "TimeDeleted"), text(filter, "FromDeletedDate"), text(filter, "ToDeletedDate")))
                out.add(d);
        emit(rs, res, out);
    }

    void transactionQuery(Element rq, Element rs, Document res) {
        List<Element> out = new ArrayList<>();
        for (Map.Entry<String, List<Element>> e : records.entrySet()) {
            if (!isTxn(e.getKey()))
                continue;
            for (Element r : e.getValue()) {
                Element t = store.createElement("TransactionRet");
                add(t, "TxnType", e.getKey());
                add(t, "TxnID", text(r, "TxnID"));
                add(t, "TimeCreated", text(r, "TimeCreated"));
                add(t, "TimeModified", text(r, "TimeModified"));
                for (String n : new String[]{"EntityRef", "AccountRef"})
                    copyRef(r, t, n);
                for (String n : new String[]{"TxnDate", "RefNumber"})
                    if (text(r, n) != null)
                        add(t, n, text(r, n));
                for (String n : new String[]{"Amount", "TotalAmount", "Subtotal"})
                    if (text(r, n) != null) {
                        add(t, "Amount", text(r, n));
                        break;
                    }
                out.add(t);
            }
        }
        Set<String> types = new HashSet<>();
        Element tf = child(rq, "TransactionTypeFilter");
        if (tf != null)
            for (Element t : children(tf))
                types.add(t.getTextContent());
        List<Element> kept = new ArrayList<>();
        for (Element t : out)
            if (types.isEmpty() || types.contains("All") || types.contains(text(t, "TxnType")))
                kept.add(t);
        respond(rq, rs, res, "Transaction", kept, true);
    }

    void copyRef(Element r, Element t, String target) {
        for (String n : new String[]{"CustomerRef", "VendorRef", "PayeeEntityRef", "EntityRef"})
            if (target.equals("EntityRef") && child(r, n) != null) {
                Element ref = store.createElement("EntityRef");
                for (Element c : children(child(r, n)))
                    ref.appendChild(c.cloneNode(true));
                t.appendChild(ref);
                return;
            }
        for (String n : new String[]{"AccountRef", "ARAccountRef", "APAccountRef", "DepositToAccountRef", "BankAccountRef"})
            if (target.equals("AccountRef") && child(r, n) != null) {
                Element ref = store.createElement("AccountRef");
                for (Element c : children(child(r, n)))
                    ref.appendChild(c.cloneNode(true));
                t.appendChild(ref);
                return;
            }
    }

    /** Filters, pages (MaxReturned, iterators) and writes the answer of a query. */
    void respond(Element rq, Element rs, Document res, String type, List<Element> source, boolean txn) {
        String iterator = rq.getAttribute("iterator");
        List<Element> matches;
        if (iterator.equals("Continue") || iterator.equals("Stop")) {
            String iteratorId = rq.getAttribute("iteratorID");
            matches = iterators.remove(iteratorId);
            if (matches == null)
                throw new StatusError(3170, "There was an error when continuing the iterator \"" + iteratorId + "\": it does not exist or has expired.");
            if (iterator.equals("Stop")) {
                rs.setAttribute("iteratorRemainingCount", "0");
                rs.setAttribute("iteratorID", iteratorId);
                ok(rs);
                return;
            }
        } else {
            matches = new ArrayList<>();
            for (Element r : source)
                if (matches(rq, r, txn))
                    matches.add(r);
        }
        String max = text(rq, "MaxReturned");
        int limit = max != null ? Integer.parseInt(max.trim()) : Integer.MAX_VALUE;
        List<Element> page = new ArrayList<>(matches.subList(0, Math.min(limit, matches.size())));
        List<Element> rest = new ArrayList<>(matches.subList(page.size(), matches.size()));
        if (iterator.equals("Start") || iterator.equals("Continue")) {
            String iteratorId = iterator.equals("Start") ? "{" + UUID.randomUUID() + "}" : rq.getAttribute("iteratorID");
            if (!rest.isEmpty())
                iterators.put(iteratorId, rest);
            rs.setAttribute("iteratorRemainingCount", String.valueOf(rest.size()));
            rs.setAttribute("iteratorID", iteratorId);
        }
        String metaData = rq.getAttribute("metaData");
        if (!metaData.isEmpty() && !metaData.equals("NoMetaData"))
            rs.setAttribute("retCount", String.valueOf(matches.size()));
        if (metaData.equals("MetaDataOnly")) {
            ok(rs);
            return;
        }
        Set<String> include = new HashSet<>();
        for (Element c : children(rq))
            if (c.getTagName().equals("IncludeRetElement"))
                include.add(c.getTextContent().trim());
        boolean lines = "true".equalsIgnoreCase(text(rq, "IncludeLineItems"));
        boolean linked = "true".equalsIgnoreCase(text(rq, "IncludeLinkedTxns"));
        List<Element> out = new ArrayList<>();
        for (Element r : page) {
            Element copy = (Element) r.cloneNode(true);
            for (Element c : children(copy)) {
                String n = c.getTagName();
                boolean drop = !include.isEmpty() && !include.contains(n)
                        || txn && !lines && (n.endsWith("LineRet") || n.endsWith("LineGroupRet"))
                        || n.equals("LinkedTxn") && !linked
                        || n.equals("DataExtRet") && !"0".equals(text(rq, "OwnerID")) && !include.contains("DataExtRet");
                if (drop)
                    copy.removeChild(c);
            }
            out.add(copy);
        }
        emit(rs, res, out);
    }

    void emit(Element rs, Document res, List<Element> out) {
        for (Element r : out)
            rs.appendChild(res.importNode(r, true));
        if (out.isEmpty())
            status(rs, 1, "Info", "A query request did not find a matching object in QuickBooks");
        else
            ok(rs);
    }

    boolean matches(Element rq, Element r, boolean txn) {
        boolean byId = false;
        Set<String> ids = values(rq, txn ? "TxnID" : "ListID");
        if (!ids.isEmpty()) {
            byId = true;
            if (!ids.contains(text(r, txn ? "TxnID" : "ListID")))
                return false;
        }
        Set<String> names = values(rq, "FullName");
        if (!names.isEmpty()) {
            byId = true;
            if (!containsIgnoreCase(names, text(r, "FullName")))
                return false;
        }
        Set<String> refs = values(rq, "RefNumber");
        if (!refs.isEmpty()) {
            byId = true;
            if (!refs.contains(text(r, "RefNumber")))
                return false;
        }
        Element f = child(rq, "ListFilter");
        Element scope = f != null ? f : child(rq, "TxnFilter") != null ? child(rq, "TxnFilter") : rq;
        if (!txn && !byId) {
            String active = text(scope, "ActiveStatus");
            String isActive = text(r, "IsActive");
            boolean act = isActive == null || !isActive.equalsIgnoreCase("false");
            if ((active == null || active.equals("ActiveOnly")) && !act)
                return false;
            if ("InactiveOnly".equals(active) && act)
                return false;
        }
        Element nf = child(scope, "NameFilter");
        if (nf != null && !match(text(nf, "MatchCriterion"), text(nf, "Name"), text(r, "FullName") != null ? text(r, "FullName") : text(r, "Name")))
            return false;
        Element nr = child(scope, "NameRangeFilter");
        if (nr != null) {
            String n = String.valueOf(text(r, "FullName")).toLowerCase();
            String from = text(nr, "FromName"), to = text(nr, "ToName");
            if (from != null && n.compareTo(from.toLowerCase()) < 0 || to != null && n.compareTo(to.toLowerCase()) > 0)
                return false;
        }
        Element rf = child(scope, "RefNumberFilter");
        if (rf != null && !match(text(rf, "MatchCriterion"), text(rf, "RefNumber"), text(r, "RefNumber")))
            return false;
        Element rr = child(scope, "RefNumberRangeFilter");
        if (rr != null) {
            String n = String.valueOf(text(r, "RefNumber"));
            String from = text(rr, "FromRefNumber"), to = text(rr, "ToRefNumber");
            if (from != null && n.compareTo(from) < 0 || to != null && n.compareTo(to) > 0)
                return false;
        }
        Element md = child(scope, "ModifiedDateRangeFilter");
        Element mdScope = md != null ? md : scope;
        if (!inRange(text(r, "TimeModified"), text(mdScope, "FromModifiedDate"), text(mdScope, "ToModifiedDate")))
            return false;
        Element td = child(scope, "TxnDateRangeFilter");
        if (td != null && !inRange(text(r, "TxnDate"), text(td, "FromTxnDate"), text(td, "ToTxnDate")))
            return false;
        Element ef = child(scope, "EntityFilter");
        if (ef != null && !refMatches(ef, r, "CustomerRef", "VendorRef", "PayeeEntityRef", "EntityRef"))
            return false;
        Element af = child(scope, "AccountFilter");
        if (af != null && !refMatches(af, r, "AccountRef", "ARAccountRef", "APAccountRef", "DepositToAccountRef", "BankAccountRef"))
            return false;
        String paid = text(scope, "PaidStatus");
        if (paid != null && !paid.equals("All")) {
            boolean isPaid = "true".equalsIgnoreCase(text(r, "IsPaid"));
            if (paid.equals("PaidOnly") != isPaid)
                return false;
        }
        return true;
    }

    boolean refMatches(Element filter, Element r, String... refNames) {
        Set<String> ids = values(filter, "ListID");
        Set<String> names = values(filter, "FullName");
        ids.addAll(values(filter, "ListIDWithChildren"));
        Set<String> parents = values(filter, "FullNameWithChildren");
        for (String n : refNames) {
            Element ref = child(r, n);
            if (ref == null)
                continue;
            String id = text(ref, "ListID"), name = text(ref, "FullName");
            if (ids.contains(id) || containsIgnoreCase(names, name))
                return true;
            for (String p : parents)
                if (name != null && (name.equalsIgnoreCase(p) || name.toLowerCase().startsWith(p.toLowerCase() + ":")))
                    return true;
        }
        return false;
    }

    static boolean match(String criterion, String pattern, String value) {
        if (pattern == null)
            return true;
        if (value == null)
            return false;
        String v = value.toLowerCase(), p = pattern.toLowerCase();
        if ("StartsWith".equals(criterion))
            return v.startsWith(p);
        if ("EndsWith".equals(criterion))
            return v.endsWith(p);
        return v.contains(p);
    }

    static boolean inRange(String value, String from, String to) {
        if (from == null && to == null)
            return true;
        if (value == null)
            return false;
        LocalDateTime v = parseTime(value, false);
        return (from == null || !v.isBefore(parseTime(from, false))) && (to == null || !v.isAfter(parseTime(to, true)));
    }

    static LocalDateTime parseTime(String s, boolean endOfDay) {
        s = s.trim();
        if (s.length() <= 10)
            return endOfDay ? LocalDate.parse(s).atTime(23, 59, 59) : LocalDate.parse(s).atStartOfDay();
        try {
            return OffsetDateTime.parse(s).atZoneSameInstant(ZoneOffset.systemDefault()).toLocalDateTime();
        } catch (Exception e) {
            return LocalDateTime.parse(s);
        }
    }

    static boolean containsIgnoreCase(Set<String> set, String value) {
        for (String s : set)
            if (s.equalsIgnoreCase(value))
                return true;
        return false;
    }

    // ---------------------------------------------------------------- DOM helpers

    List<Element> list(String type) {
        return records.computeIfAbsent(type, k -> new ArrayList<>());
    }

    Element find(String type, String field, String value) {
        if (type == null || value == null)
            return null;
        for (Element r : list(type))
            if (value.equalsIgnoreCase(text(r, field)))
                return r;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                out.add((Element) n);
        return out;
    }

    static Element child(Element e, String name) {
        for (Element c : children(e))
            if (c.getTagName().equals(name))
                return c;
        return null;
    }

    static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent();
    }

    static String path(Element e, String path) {
        for (String p : path.split("/")) {
            if (e == null)
                return null;
            e = child(e, p);
        }
        return e == null ? null : e.getTextContent();
    }

    static Set<String> values(Element e, String name) {
        Set<String> out = new HashSet<>();
        for (Element c : children(e))
            if (c.getTagName().equals(name))
                out.add(c.getTextContent().trim());
        return out;
    }

    static void add(Element parent, String name, String value) {
        Element c = parent.getOwnerDocument().createElement(name);
        c.setTextContent(value == null ? "" : value);
        parent.appendChild(c);
    }

    static void set(Element parent, String name, String value) {
        Element c = child(parent, name);
        if (c == null)
            add(parent, name, value);
        else
            c.setTextContent(value);
    }

    static String serialize(Node n) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(n), new StreamResult(w));
        return w.toString();
    }
}
