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
 *    XAddRq (new ListID or TxnID, EditSequence, TimeCreated/TimeModified, XLineAdd -> XLineRet with TxnLineID,
 *    PriceLevelPerItem -> PriceLevelPerItemRet (and ItemGroupLine, ItemInventoryAssemblyLine) with the stored item's
 *    ListID, a payment's AppliedToTxnAdd -> AppliedToTxnRet plus a LinkedTxn on the paid transaction (a check's
 *    ApplyCheckToTxnAdd -> a LinkedTxn on both); LinkToTxnID
 *    or a line's LinkToTxn -> a LinkedTxn on both transactions, the line taking the linked line's item; a customer's
 *    AdditionalNotes -> AdditionalNotesRet with NoteID and Date, Contacts -> ContactsRet with ListID and EditSequence),
 *    XModRq (checks EditSequence; a line mod changes the elements it names, as do AdditionalNotesMod, ContactsMod
 *    and ShipToAddress the note, contact or address they name; JournalLineMod edits a journal's debit
 *    and credit lines; AppliedToTxnMod replaces what a payment is applied to; ClearItemLines / ClearExpenseLines
 *    remove a transaction's item / expense lines before the mod's own; PriceLevelPerItem sets its item's
 *    price; an item's SalesOrPurchaseMod / SalesAndPurchaseMod changes the elements it names, its component lines
 *    (ItemGroupLine, ItemInventoryAssemblyLine) replace the item's), ListDelRq / TxnDelRq,
 *    XQueryRq with ListID/FullName/TxnID/RefNumber,
 *    NameFilter, NameRangeFilter, RefNumberFilter, ActiveStatus, modified/txn date ranges, EntityFilter,
 *    AccountFilter, PaidStatus, IncludeLineItems, IncludeRetElement, MaxReturned, iterator Start/Continue/Stop,
 *    metaData; ListDeletedQueryRq / TxnDeletedQueryRq, TransactionQueryRq, DataExtAddRq/ModRq/DelRq,
 *    HostQueryRq (the version query), CompanyQueryRq, ListMergeRq, and the report queries (XReportQueryRq), computed from the
 *    stored transactions (see "reports" below). Anything else gets status 3250 (not supported).
 *  - computed as QuickBooks does (see computed()): build assemblies' component lines (ComponentItemLineRet, with
 *    IncludeComponentLineItems), workers' comp RateHistory, transferred quantities, an inventory adjustment line's
 *    QuantityDifference/ValueDifference (NewQuantity/NewValue less the item's; no stock is moved);
 *    ReceivePaymentToDepositQueryRq.
 *  - what QuickBooks refuses is refused: an XAddRq/XModRq for no QBXML object (a bare ItemAddRq) fails the whole
 *    message (500, "QuickBooks found an error when parsing the provided XML text stream"); a list add without its
 *    Name (an employee's is made of FirstName MiddleName LastName, a DataExtDef's is DataExtName) or an account
 *    without AccountType -> 3090; a line (or price-level, component line) naming an item not held -> 3140.
 *  - totals kept as QuickBooks does: a line's Amount (Quantity x Rate or Cost, when not given), Subtotal and
 *    TotalAmount of sales forms, TotalAmount of purchase orders and item receipts, Amount of checks and sales tax
 *    payment checks, AmountDue of bills, BalanceRemaining, IsPaid (and AppliedAmount) of invoices and statement
 *    charges, OpenAmount and IsPaid of bills, less the payments applied to them, DepositTotal of deposits (less
 *    cash back); a deposit line naming a payment gets its EntityRef, TxnType and Amount unless given.
 *    A sales line given a PriceLevelRef and no Rate gets its item's price at that level as its Rate.
 *  - a reference given by FullName (XRef, in records, lines, aggregates) gets the ListID of the record it names,
 *    one given by ListID its FullName.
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
    static final Set<String> EMAILED_TYPES = new HashSet<>(Arrays.asList("Invoice", "Estimate", "SalesOrder", "SalesReceipt", "CreditMemo", "PurchaseOrder"));
    static final Set<String> ITEM_TYPES = new HashSet<>(Arrays.asList(
            "ItemService", "ItemInventory", "ItemNonInventory", "ItemOtherCharge", "ItemInventoryAssembly",
            "ItemFixedAsset", "ItemSubtotal", "ItemDiscount", "ItemPayment", "ItemSalesTax", "ItemSalesTaxGroup",
            "ItemGroup"));
    /** The list objects QBXML adds and modifies besides the items (XAddRq, XModRq). */
    static final Set<String> LIST_TYPES = new HashSet<>(Arrays.asList(
            "Account", "BillingRate", "Class", "Currency", "Customer", "CustomerMsg", "CustomerType", "DataExtDef",
            "DateDrivenTerms", "Employee", "InventorySite", "JobType", "OtherName", "PaymentMethod", "PayrollItemWage",
            "PriceLevel", "SalesRep", "SalesTaxCode", "ShipMethod", "StandardTerms", "ToDo", "UnitOfMeasureSet",
            "Vehicle", "Vendor", "VendorType", "WorkersCompCode"));
    /** The sales forms, whose Ret carries Subtotal and TotalAmount. */
    static final Set<String> SUBTOTAL_TYPES = new HashSet<>(Arrays.asList("Invoice", "SalesReceipt", "Estimate", "SalesOrder", "CreditMemo"));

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
            reply(ex, 500, "500 Server Error: " + (e instanceof IllegalArgumentException ? e.getMessage() : e), false);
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
        for (Element rq : children(msgsRq)) { // QuickBooks parses the whole message first: an unknown request fails it all
            String n = rq.getTagName(), type = n.replaceAll("(Add|Mod)Rq$", "");
            if (!type.equals(n) && !n.startsWith("DataExt") && !isTxn(type) && !ITEM_TYPES.contains(type) && !LIST_TYPES.contains(type))
                throw new IllegalArgumentException("QuickBooks found an error when parsing the provided XML text stream: " + n + " is not a QBXML request.");
        }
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
            } else if (name.endsWith("ReportQueryRq")) {
                report(rq, rs, res, base);
            } else if (name.equals("ListMergeRq")) {
                listMerge(rq, rs, res);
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
            String name = text(add, type.equals("DataExtDef") ? "DataExtName" : "Name");
            if (name == null && type.equals("Employee")) // an employee's name is made of its first, middle and last names
                name = String.join(" ", Arrays.stream(new String[]{text(add, "FirstName"), text(add, "MiddleName"), text(add, "LastName")})
                        .filter(v -> v != null && !v.isEmpty()).toArray(String[]::new));
            if (name == null || name.isEmpty())
                throw new StatusError(3090, "There was an error when storing the " + type + ": Name is required.");
            if (type.equals("Account") && text(add, "AccountType") == null)
                throw new StatusError(3090, "There was an error when storing the Account: AccountType is required.");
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
            if (c.getTagName().equals("Name") || childOfRecord(c, ret))
                continue;
            ret.appendChild(c.getTagName().matches("AppliedToTxnAdd|ApplyCheckToTxnAdd") ? applyTo(c, ret, type) : toRet(c));
        }
        if (EMAILED_TYPES.contains(type) && child(add, "IsToBeEmailed") == null)
            add(ret, "IsToBeEmailed", "false"); // QuickBooks answers the flag of sales forms, false by default
        listIds(type, ret);
        computed(type, ret);
        totals(type, ret);
        link(type, ret);
        list(type).add(ret);
        rs.appendChild(res.importNode(ret, true));
        ok(rs);
    }

    /**
     * A payment's AppliedToTxnAdd -> AppliedToTxnRet (the paid transaction's TxnID, TxnType, TxnDate, RefNumber,
     * BalanceRemaining after the payment, Amount applied); the paid transaction gets a LinkedTxn to the payment.
     * A check's ApplyCheckToTxnAdd (TxnID, Amount) links the same way, the check getting a LinkedTxn to the transaction.
     */
    Element applyTo(Element c, Element payment, String type) {
        String id = text(c, "TxnID"), targetType = txnType(id);
        Element target = find(targetType, "TxnID", id);
        String amount = text(c, c.getTagName().equals("ApplyCheckToTxnAdd") ? "Amount" : "PaymentAmount");
        double paid = amount == null ? 0 : Double.parseDouble(amount.trim());
        target.appendChild(linkedTxn(payment, type, "AMTTYPE", -paid));
        totals(targetType, target);
        if (c.getTagName().equals("ApplyCheckToTxnAdd")) // a check applied to a transaction: a LinkedTxn on the check too
            return linkedTxn(target, targetType, "AMTTYPE", -paid);
        double open = open(target);
        Element r = store.createElement("AppliedToTxnRet");
        add(r, "TxnID", id);
        add(r, "TxnType", targetType);
        for (String n : new String[]{"TxnDate", "RefNumber"})
            if (text(target, n) != null)
                add(r, n, text(target, n));
        add(r, "BalanceRemaining", money(open));
        add(r, "Amount", money(paid));
        for (Element cc : children(c))
            if (!cc.getTagName().equals("TxnID"))
                r.appendChild(store.importNode(cc, true));
        return r;
    }

    /** The type of the stored transaction of this TxnID; status 3120 if there is none. */
    String txnType(String id) {
        for (String t : records.keySet())
            if (isTxn(t) && find(t, "TxnID", id) != null)
                return t;
        throw new StatusError(3120, "Object \"" + id + "\" specified in the request cannot be found.");
    }

    /** A LinkedTxn naming a transaction of this type (its TxnID, TxnType, TxnDate, RefNumber), with its LinkType and Amount. */
    Element linkedTxn(Element txn, String type, String linkType, double amount) {
        Element link = store.createElement("LinkedTxn");
        add(link, "TxnID", text(txn, "TxnID"));
        add(link, "TxnType", type);
        add(link, "TxnDate", text(txn, "TxnDate") != null ? text(txn, "TxnDate") : LocalDate.now().toString());
        if (text(txn, "RefNumber") != null)
            add(link, "RefNumber", text(txn, "RefNumber"));
        add(link, "LinkType", linkType);
        add(link, "Amount", money(amount));
        return link;
    }

    /**
     * A transaction naming others (LinkToTxnID, a line's LinkToTxn; asked for, not answered) and each one it names get
     * a LinkedTxn for the other, as QuickBooks records it on both: LinkType QUANTYPE (not counted in what is open),
     * Amount what the link takes (its linking lines' amounts, all its lines' for LinkToTxnID).
     */
    void link(String type, Element ret) {
        Map<String, Double> linked = new LinkedHashMap<>();
        double sum = 0;
        for (Element c : children(ret))
            sum += c.getTagName().endsWith("LineRet") ? amountOf(c) : 0;
        for (Element c : children(ret))
            if (c.getTagName().equals("LinkToTxnID"))
                linked.merge(ret.removeChild(c).getTextContent().trim(), sum, Double::sum);
            else if (child(c, "LinkToTxn") != null)
                linked.merge(text((Element) c.removeChild(child(c, "LinkToTxn")), "TxnID"), amountOf(c), Double::sum);
        linked.keySet().forEach(this::txnType); // all or none
        for (Map.Entry<String, Double> e : linked.entrySet()) {
            String targetType = txnType(e.getKey());
            Element target = find(targetType, "TxnID", e.getKey());
            target.appendChild(linkedTxn(ret, type, "QUANTYPE", e.getValue()));
            ret.appendChild(linkedTxn(target, targetType, "QUANTYPE", e.getValue()));
        }
    }

    /** Copies a request element into the store, renaming XLineAdd to XLineRet and giving lines their ids. */
    Element toRet(Element c) {
        String n = c.getTagName();
        boolean line = n.endsWith("LineAdd") || n.endsWith("LineMod") || n.endsWith("LineGroupAdd") || n.endsWith("LineGroupMod");
        boolean component = n.equals("ItemGroupLine") || n.equals("ItemInventoryAssemblyLine");
        if (n.equals("PriceLevelPerItem") || component) { // an item price of a price level, a component line: answered with the item's ListID
            Element r = store.createElement(component ? n : "PriceLevelPerItemRet"), ref = child(c, "ItemRef");
            Element item = item(ref, component ? "item" : "PriceLevel"), ir = (Element) r.appendChild(store.createElement("ItemRef"));
            add(ir, "ListID", text(item, "ListID"));
            add(ir, "FullName", text(item, "FullName"));
            for (Element cc : children(c))
                if (cc != ref)
                    r.appendChild(toRet(cc));
            return r;
        }
        if (n.equals("CashBackInfoAdd")) { // a deposit's cash back: answered as CashBackInfoRet, with its line id
            Element r = store.createElement("CashBackInfoRet");
            add(r, "TxnLineID", newId(true));
            for (Element cc : children(c))
                r.appendChild(toRet(cc));
            return r;
        }
        if (n.equals("DataExt")) // a line's custom field given in an add (or a line add of a mod)
            return dataExtRet(c);
        if (!line)
            return (Element) store.importNode(c, true);
        Element r = store.createElement(n.substring(0, n.length() - 3) + "Ret");
        String lineId = text(c, "TxnLineID");
        add(r, "TxnLineID", lineId == null || lineId.equals("-1") ? newId(true) : lineId);
        for (Element cc : children(c)) {
            if (cc.getTagName().equals("ItemRef") || cc.getTagName().equals("ItemGroupRef")) // a line's item (or group) must be one QuickBooks holds
                item(cc, n.substring(0, n.indexOf("Line")) + " line");
            if (!cc.getTagName().equals("TxnLineID"))
                r.appendChild(toRet(cc));
        }
        Element link = child(c, "LinkToTxn"), from = null;
        if (link != null && child(c, "ItemRef") == null) { // a line linking another takes its item, description and rate (a purchase line's cost)
            for (Element l : children(find(txnType(text(link, "TxnID")), "TxnID", text(link, "TxnID"))))
                from = l.getTagName().endsWith("LineRet") && String.valueOf(text(l, "TxnLineID")).equals(text(link, "TxnLineID")) ? l : from;
            if (from == null)
                throw new StatusError(3120, "Object \"" + text(link, "TxnLineID") + "\" specified in the request cannot be found.");
            String rate = n.startsWith("ItemLine") ? "Cost" : "Rate";
            for (String[] e : new String[][]{{"ItemRef", "ItemRef"}, {"Desc", "Desc"}, {"Rate", rate}, {"Cost", rate}})
                if (child(from, e[0]) != null && child(r, e[1]) == null)
                    r.appendChild(store.renameNode(child(from, e[0]).cloneNode(true), null, e[1]));
        }
        Element level = child(r, "PriceLevelRef"), item = child(r, "ItemRef") == null ? null : item(child(r, "ItemRef"), "line");
        if (level != null && item != null && child(r, "Rate") == null && child(r, "RatePercent") == null) { // rated at its price level
            level = text(level, "ListID") != null ? find("PriceLevel", "ListID", text(level, "ListID")) : find("PriceLevel", "FullName", text(level, "FullName"));
            String price = null;
            for (String p : new String[]{"SalesPrice", "SalesOrPurchase/Price", "SalesAndPurchase/SalesPrice"})
                price = price != null ? price : path(item, p);
            for (Element p : level == null ? new ArrayList<Element>() : children(level))
                price = p.getTagName().equals("PriceLevelPerItemRet") && text(item, "ListID").equals(path(p, "ItemRef/ListID"))
                    && text(p, "CustomPrice") != null ? text(p, "CustomPrice") : price;
            if (level != null)
                add(r, "Rate", money(number(price) * (1 + number(text(level, "PriceLevelFixedPercentage")) / 100)));
        }
        lineAmount(r);
        return r;
    }

    /** The stored item a reference names (by ListID, else FullName); status 3140 if there is none. */
    Element item(Element ref, String where) {
        String name = ref == null ? null : text(ref, "FullName"), id = ref == null ? null : text(ref, "ListID");
        Element item = null;
        for (String t : ITEM_TYPES)
            item = item != null ? item : id != null ? find(t, "ListID", id) : find(t, "FullName", name);
        if (item == null)
            throw new StatusError(3140, "There is an invalid reference to QuickBooks Item \"" + (name != null ? name : id) + "\" in the " + where + ".");
        return item;
    }

    /**
     * A reference given by FullName (an XRef of the record, its lines or aggregates) gets the ListID of the record it
     * names, one given by ListID its FullName, as QuickBooks answers both; a name or id it does not hold stays alone.
     */
    void listIds(String type, Element e) {
        for (Element c : children(e)) {
            String n = c.getTagName();
            if (!n.endsWith("Ref")) {
                listIds(type, c);
                continue;
            }
            Element named = null;
            String by = text(c, "ListID") != null ? "ListID" : "FullName";
            for (String t : refTypes(type, n.substring(0, n.length() - 3)))
                named = named != null ? named : find(t, by, text(c, by));
            if (named != null && text(c, "ListID") == null)
                c.insertBefore(store.createElement("ListID"), c.getFirstChild()).setTextContent(text(named, "ListID"));
            if (named != null && text(c, "FullName") == null)
                add(c, "FullName", text(named, "FullName"));
        }
    }

    /** The lists a reference (its name less "Ref") names: items, accounts, names, terms, unit of measure sets, the record's own (ParentRef), else the list its name ends with. */
    static Set<String> refTypes(String type, String ref) {
        if (ref.startsWith("Item") || ref.equals("Parent") && ITEM_TYPES.contains(type))
            return ITEM_TYPES;
        if (ref.equals("Parent"))
            return Set.of(type);
        if (ref.endsWith("Account"))
            return Set.of("Account");
        if (ref.endsWith("Entity"))
            return Set.of("Customer", "Vendor", "Employee", "OtherName");
        if (ref.equals("Terms"))
            return Set.of("StandardTerms", "DateDrivenTerms");
        if (ref.endsWith("UOMSet")) // a line's OverrideUOMSetRef
            return Set.of("UnitOfMeasureSet");
        String list = "";
        for (String t : LIST_TYPES)
            list = ref.endsWith(t) && t.length() > list.length() ? t : list;
        return list.isEmpty() ? Set.of() : Set.of(list);
    }

    /** A line's Amount, when not given: Quantity times Rate (sales lines) or Cost (purchase lines). */
    static void lineAmount(Element line) {
        String q = text(line, "Quantity"), rate = text(line, "Rate") != null ? text(line, "Rate") : text(line, "Cost");
        if (text(line, "Amount") == null && q != null && rate != null)
            try {
                add(line, "Amount", money(Double.parseDouble(q.trim()) * Double.parseDouble(rate.trim())));
            } catch (NumberFormatException e) {
                // not numbers: no amount
            }
    }

    /**
     * The totals QuickBooks keeps on a transaction, from its lines: Subtotal and TotalAmount of the sales forms,
     * TotalAmount of purchase orders and item receipts, Amount of checks and sales tax payment checks, BalanceRemaining
     * and IsPaid of invoices and statement charges (the total less the payments applied to it, its LinkedTxn amounts;
     * AppliedAmount of invoices, negative), AmountDue of bills with OpenAmount and IsPaid (less the payments).
     */
    void totals(String type, Element txn) {
        double sum = 0;
        for (Element l : children(txn))
            if (l.getTagName().endsWith("LineRet"))
                sum += amountOf(l);
        if (SUBTOTAL_TYPES.contains(type))
            set(txn, "Subtotal", money(sum));
        if (SUBTOTAL_TYPES.contains(type) || type.equals("PurchaseOrder") || type.equals("ItemReceipt"))
            set(txn, "TotalAmount", money(sum));
        if (type.equals("Check") || type.equals("SalesTaxPaymentCheck"))
            set(txn, "Amount", money(sum));
        if (type.equals("Bill")) {
            set(txn, "AmountDue", money(sum));
            set(txn, "OpenAmount", money(open(txn)));
            set(txn, "IsPaid", String.valueOf(open(txn) <= 0));
        }
        if (type.equals("Invoice") || type.equals("Charge")) {
            double open = open(txn);
            set(txn, "BalanceRemaining", money(open));
            set(txn, "IsPaid", String.valueOf(open <= 0));
            if (type.equals("Invoice"))
                set(txn, "AppliedAmount", money(open - sum));
        }
    }

    /** What is still open on a transaction: its lines' amounts (or its own, without lines) plus its payments' LinkedTxn amounts (AMTTYPE, negative). */
    static double open(Element txn) {
        double open = 0;
        boolean lines = false;
        for (Element l : children(txn)) {
            lines |= l.getTagName().endsWith("LineRet");
            open += l.getTagName().endsWith("LineRet") || l.getTagName().equals("LinkedTxn") && "AMTTYPE".equals(text(l, "LinkType")) ? amountOf(l) : 0;
        }
        return lines ? open : open + amountOf(txn);
    }

    /**
     * A customer's notes, contacts and ship-to addresses, added or modified: QuickBooks numbers and dates notes
     * (AdditionalNotesRet NoteID from 0), gives contacts a ListID and EditSequence (ContactsRet), and matches a
     * mod to the one it changes by NoteID, ListID or (ship-to addresses) Name, keeping what the mod leaves out.
     */
    boolean childOfRecord(Element c, Element ret) {
        String n = c.getTagName();
        String retName = n.startsWith("AdditionalNotes") ? "AdditionalNotesRet" : n.startsWith("Contacts") ? "ContactsRet"
            : n.equals("ShipToAddress") ? n : null;
        if (retName == null)
            return false;
        String key = retName.equals("AdditionalNotesRet") ? "NoteID" : retName.equals("ContactsRet") ? "ListID" : "Name";
        Element was = null, r = store.createElement(retName);
        int count = 0;
        for (Element o : children(ret))
            if (o.getTagName().equals(retName)) {
                count++;
                if (String.valueOf(text(o, key)).equals(text(c, key)))
                    was = o;
            }
        if (retName.equals("AdditionalNotesRet")) {
            add(r, "NoteID", was != null ? text(was, "NoteID") : text(c, "NoteID") != null ? text(c, "NoteID") : String.valueOf(count));
            add(r, "Date", now().substring(0, 10));
        } else if (retName.equals("ContactsRet")) {
            add(r, "ListID", was != null ? text(was, "ListID") : newId(false));
            add(r, "TimeCreated", was != null ? text(was, "TimeCreated") : now());
            add(r, "TimeModified", now());
            add(r, "EditSequence", newSeq());
        }
        for (Element cc : children(c))
            if (child(r, cc.getTagName()) == null)
                r.appendChild(store.importNode(cc, true));
        if (was == null)
            ret.appendChild(r);
        else {
            for (Element o : children(was))
                if (child(r, o.getTagName()) == null)
                    r.appendChild(o.cloneNode(true));
            ret.replaceChild(r, was);
        }
        return true;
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
        Map<String, Element> oldLines = new HashMap<>(); // the lines before the mod, by TxnLineID
        for (Element o : children(ret))
            if (o.getTagName().endsWith("LineRet") && text(o, "TxnLineID") != null)
                oldLines.put(text(o, "TxnLineID"), o);
        for (Element c : children(mod)) {
            String n = c.getTagName();
            if (n.equals(idName) || n.equals("EditSequence"))
                continue;
            if (n.equals("ClearItemLines") || n.equals("ClearExpenseLines")) {
                // all the lines of that kind go (item lines with their groups); the mod's own lines of that kind follow
                if ("true".equalsIgnoreCase(c.getTextContent().trim()))
                    for (Element old : children(ret))
                        if (old.getTagName().matches(n.substring(5, n.length() - 5) + "(Line|GroupLine)Ret"))
                            ret.removeChild(old);
                continue;
            }
            if (n.equals("AppliedToTxnMod")) {
                // like line mods: the first one replaces what the payment was applied to, and its links
                if (replacedLines.add("AppliedToTxnRet")) {
                    for (Element old : children(ret))
                        if (old.getTagName().equals("AppliedToTxnRet"))
                            ret.removeChild(old);
                    unlink(id);
                }
                ret.appendChild(applyTo(c, ret, type));
                continue;
            }
            if (n.equals("JournalLineMod")) {
                // a journal line mod names its kind (Debit, Credit) in JournalLineType, or keeps the line's; the first
                // one replaces the debit and the credit lines, then it is taken as a line mod of its kind
                if (replacedLines.add("JournalDebitLineRet") | replacedLines.add("JournalCreditLineRet"))
                    for (Element old : children(ret))
                        if (old.getTagName().matches("Journal(Debit|Credit)LineRet"))
                            ret.removeChild(old);
                Element was = oldLines.get(text(c, "TxnLineID")), lineType = child(c, "JournalLineType");
                n = "Journal" + (lineType != null ? lineType.getTextContent() : was != null ? was.getTagName().replaceAll("Journal|LineRet", "") : "Debit") + "LineMod";
                if (lineType != null)
                    c.removeChild(lineType);
                c = (Element) c.getOwnerDocument().renameNode(c, null, n);
            }
            if (n.endsWith("LineMod") || n.endsWith("LineGroupMod")) {
                // the first line mod of a kind replaces the lines of that kind (QuickBooks semantics)
                String retName = n.substring(0, n.length() - 3) + "Ret";
                if (replacedLines.add(retName))
                    for (Element old : children(ret))
                        if (old.getTagName().equals(retName))
                            ret.removeChild(old);
                // a line mod changes only the elements it names; a line named by its TxnLineID alone stays as it was
                // (its Amount is worked out anew when the mod names a new quantity, rate or cost without one)
                Element r = toRet(c), was = oldLines.get(text(c, "TxnLineID"));
                boolean newAmount = child(c, "Amount") == null && (child(c, "Quantity") != null || child(c, "Rate") != null || child(c, "Cost") != null);
                if (was != null)
                    for (Element o : children(was))
                        if (child(r, o.getTagName()) == null && !(newAmount && o.getTagName().equals("Amount")))
                            r.appendChild(o.cloneNode(true));
                lineAmount(r);
                if (child(r, "Amount") == null && was != null && child(was, "Amount") != null)
                    r.appendChild(child(was, "Amount").cloneNode(true));
                ret.appendChild(r);
                continue;
            }
            if (n.equals("PriceLevelPerItem")) { // a mod sets its item's price: it replaces that item's price
                Element r = toRet(c);
                for (Element o : children(ret))
                    if (o.getTagName().equals("PriceLevelPerItemRet") && String.valueOf(path(o, "ItemRef/ListID")).equals(path(r, "ItemRef/ListID")))
                        ret.removeChild(o);
                ret.appendChild(r);
                continue;
            }
            if (n.equals("ItemGroupLine") || n.equals("ItemInventoryAssemblyLine")) { // the component lines of a mod replace the item's
                if (replacedLines.add(n))
                    for (Element old : children(ret))
                        if (old.getTagName().equals(n))
                            ret.removeChild(old);
                ret.appendChild(toRet(c));
                continue;
            }
            if (n.equals("SalesOrPurchaseMod") || n.equals("SalesAndPurchaseMod") || n.equals("CashBackInfoMod")) { // an item's price aggregate, a deposit's cash back (CashBackInfoRet): changes the elements it names
                c = (Element) c.getOwnerDocument().renameNode(c, null, n = n.substring(0, n.length() - 3) + (n.startsWith("CashBack") ? "Ret" : ""));
                Element was = child(ret, n);
                for (Element o : was == null ? new ArrayList<Element>() : children(was))
                    if (child(c, o.getTagName()) == null)
                        c.appendChild(c.getOwnerDocument().importNode(o, true));
            }
            if (childOfRecord(c, ret))
                continue;
            Element old = child(ret, n);
            if (old != null)
                ret.replaceChild(toRet(c), old);
            else
                ret.appendChild(toRet(c));
        }
        listIds(type, ret);
        computed(type, ret);
        totals(type, ret);
        set(ret, "TimeModified", now());
        set(ret, "EditSequence", newSeq());
        rs.appendChild(res.importNode(ret, true));
        ok(rs);
    }

    /** What QuickBooks computes of an added or modified record: build assemblies, workers' comp rates, transferred quantities, adjustment lines. */
    void computed(String type, Element ret) {
        if (type.equals("BuildAssembly"))
            buildAssembly(ret);
        else if (type.equals("WorkersCompCode"))
            rateHistory(ret);
        else if (type.equals("InventoryAdjustment"))
            adjustmentLines(ret);
        else if (type.equals("Deposit"))
            deposit(ret);
        else if (type.equals("TransferInventory"))
            for (Element l : children(ret))
                if (l.getTagName().equals("TransferInventoryLineRet") && child(l, "QuantityToTransfer") != null)
                    store.renameNode(child(l, "QuantityToTransfer"), null, "QuantityTransferred");
    }

    /**
     * A deposit as QuickBooks answers it: a line naming a payment or sales receipt (PaymentTxnID, PaymentTxnLineID)
     * gets its EntityRef (the payment's CustomerRef), TxnType and Amount (the named line's, else its TotalAmount)
     * unless given; DepositTotal is the lines' Amount less the cash back's (CashBackInfoRet).
     */
    void deposit(Element ret) {
        double total = 0;
        for (Element l : children(ret)) {
            Element p = null;
            for (String t : new String[]{"ReceivePayment", "SalesReceipt"})
                if (p == null && l.getTagName().equals("DepositLineRet") && (p = find(t, "TxnID", text(l, "PaymentTxnID"))) != null && child(l, "TxnType") == null)
                    add(l, "TxnType", t);
            if (p != null && child(l, "EntityRef") == null && child(p, "CustomerRef") != null)
                l.appendChild(store.renameNode(child(p, "CustomerRef").cloneNode(true), null, "EntityRef"));
            String lineId = p == null ? null : text(l, "PaymentTxnLineID");
            double amount = lineId == null && p != null ? number(text(p, "TotalAmount")) : 0;
            for (Element pl : p == null || child(l, "Amount") != null ? new ArrayList<Element>() : children(p))
                amount += pl.getTagName().endsWith("LineRet") && (lineId == null ? text(p, "TotalAmount") == null : lineId.equals(text(pl, "TxnLineID"))) ? amountOf(pl) : 0;
            if (p != null && child(l, "Amount") == null)
                add(l, "Amount", money(amount));
            total += l.getTagName().equals("DepositLineRet") ? amountOf(l) : 0;
        }
        set(ret, "DepositTotal", money(total - number(path(ret, "CashBackInfoRet/Amount"))));
    }

    /**
     * An inventory adjustment's lines as QuickBooks answers them: the elements of a line's adjustment aggregate
     * (QuantityAdjustment, ValueAdjustment, ...) in the line, a NewQuantity (NewValue) as the QuantityDifference
     * (ValueDifference) to the item's QuantityOnHand (TotalValue); no stock is moved.
     */
    void adjustmentLines(Element ret) {
        for (Element l : children(ret))
            for (Element a : l.getTagName().equals("InventoryAdjustmentLineRet") ? children(l) : new ArrayList<Element>())
                if (a.getTagName().endsWith("Adjustment")) {
                    for (Element e : children(a))
                        if (e.getTagName().startsWith("New")) {
                            boolean qty = e.getTagName().equals("NewQuantity");
                            double was = number(text(item(child(l, "ItemRef"), "adjustment line"), qty ? "QuantityOnHand" : "TotalValue"));
                            double difference = number(e.getTextContent()) - was;
                            add(l, qty ? "QuantityDifference" : "ValueDifference", qty ? plain(difference) : money(difference));
                        } else
                            l.appendChild(e);
                    l.removeChild(a);
                }
    }

    /**
     * A workers' comp code's rates (RateEntry): kept as its RateHistory, by effective date; the current rate is the
     * last one in effect today, the next rate the first one after today.
     */
    void rateHistory(Element ret) {
        List<Element> rates = new ArrayList<>();
        for (Element c : children(ret))
            if (c.getTagName().matches("RateEntry|RateHistory|CurrentRate|CurrentEffectiveDate|NextRate|NextEffectiveDate")) {
                if (!c.getTagName().startsWith("Current") && !c.getTagName().startsWith("Next"))
                    rates.add(c);
                ret.removeChild(c);
            }
        rates.sort((a, b) -> String.valueOf(text(a, "EffectiveDate")).compareTo(String.valueOf(text(b, "EffectiveDate"))));
        Element current = null, next = null;
        for (Element r : rates)
            if (String.valueOf(text(r, "EffectiveDate")).compareTo(LocalDate.now().toString()) <= 0)
                current = r;
            else if (next == null)
                next = r;
        for (Element r : new Element[]{current, next})
            if (r != null) {
                String prefix = r == current ? "Current" : "Next";
                add(ret, prefix + "Rate", text(r, "Rate"));
                add(ret, prefix + "EffectiveDate", text(r, "EffectiveDate"));
            }
        for (Element r : rates)
            ret.appendChild(store.renameNode(r, null, "RateHistory"));
    }

    /**
     * A build assembly's component lines, as QuickBooks computes them from the assembly item's lines
     * (ItemInventoryAssemblyLine): per component its item, description, quantity on hand and the quantity needed
     * (the line's quantity times QuantityToBuild); QuantityCanBuild is what the components on hand allow, and the
     * build is pending when it asks for more. Quantities on hand are the items' own (no stock moves are kept).
     */
    void buildAssembly(Element ret) {
        Element ref = child(ret, "ItemInventoryAssemblyRef");
        Element item = ref == null ? null : text(ref, "ListID") != null ? find("ItemInventoryAssembly", "ListID", text(ref, "ListID"))
            : find("ItemInventoryAssembly", "FullName", text(ref, "FullName"));
        if (item == null)
            throw new StatusError(3140, "There is an invalid reference to QuickBooks ItemInventoryAssembly \"" + (ref == null ? "" : ref.getTextContent()) + "\" in the BuildAssembly.");
        while (ref.getFirstChild() != null)
            ref.removeChild(ref.getFirstChild());
        add(ref, "ListID", text(item, "ListID"));
        add(ref, "FullName", text(item, "FullName"));
        for (Element c : children(ret))
            if (c.getTagName().matches("ComponentItemLineRet|QuantityCanBuild|QuantityOnHand|QuantityOnSalesOrder|IsPending|MarkPendingIfRequired|RemovePending"))
                ret.removeChild(c);
        double toBuild = number(text(ret, "QuantityToBuild")), canBuild = Double.MAX_VALUE;
        for (Element line : children(item)) {
            if (!line.getTagName().equals("ItemInventoryAssemblyLine"))
                continue;
            Element lineRef = child(line, "ItemRef") != null ? child(line, "ItemRef") : child(line, "ItemInventoryRef"), component = null;
            for (String t : ITEM_TYPES)
                component = component != null ? component : find(t, "ListID", text(lineRef, "ListID"));
            double per = number(text(line, "Quantity")), onHand = number(component == null ? null : text(component, "QuantityOnHand"));
            canBuild = per > 0 ? Math.min(canBuild, Math.floor(onHand / per)) : canBuild;
            Element c = store.createElement("ComponentItemLineRet"), itemRef = (Element) c.appendChild(store.createElement("ItemRef"));
            for (Element r : children(lineRef))
                itemRef.appendChild(r.cloneNode(true));
            for (String d : new String[]{"SalesDesc", "PurchaseDesc", "SalesOrPurchase/Desc", "SalesAndPurchase/SalesDesc"})
                if (child(c, "Desc") == null && component != null && path(component, d) != null)
                    add(c, "Desc", path(component, d));
            add(c, "QuantityOnHand", plain(onHand));
            add(c, "QuantityNeeded", plain(per * toBuild));
            ret.appendChild(c);
        }
        canBuild = canBuild == Double.MAX_VALUE ? 0 : canBuild;
        double onSalesOrder = 0;
        for (Element so : list("SalesOrder"))
            for (Element l : children(so))
                if (l.getTagName().equals("SalesOrderLineRet") && text(item, "ListID").equals(path(l, "ItemRef/ListID")))
                    onSalesOrder += number(text(l, "Quantity"));
        Element qty = child(ret, "QuantityToBuild");
        ret.insertBefore(store.createElement("IsPending"), qty).setTextContent(String.valueOf(toBuild > canBuild));
        Node after = qty == null ? null : qty.getNextSibling();
        String[][] computed = {{"QuantityCanBuild", plain(canBuild)}, {"QuantityOnHand", plain(number(text(item, "QuantityOnHand")))},
            {"QuantityOnSalesOrder", plain(onSalesOrder)}};
        for (String[] e : computed)
            ret.insertBefore(store.createElement(e[0]), after).setTextContent(e[1]);
    }

    static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A quantity as QuickBooks writes it: no fraction when it is whole. */
    static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Removes the links to a payment (or a linked transaction) from the transactions it was applied to, and works out their totals anew. */
    void unlink(String paymentId) {
        for (Map.Entry<String, List<Element>> l : records.entrySet())
            for (Element r : l.getValue())
                for (Element link : children(r))
                    if (link.getTagName().equals("LinkedTxn") && paymentId.equals(text(link, "TxnID"))) {
                        r.removeChild(link);
                        totals(l.getKey(), r);
                    }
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
        if (!listDel) // a deleted payment no longer pays what it was applied to, a deleted transaction is no longer linked
            unlink(id);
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
                ? (path(body, "ListObjRef/ListID") != null ? find(type, "ListID", path(body, "ListObjRef/ListID"))
                : find(type, "FullName", path(body, "ListObjRef/FullName")))
                : find(type, "TxnID", text(body, "TxnID"));
        if (owner == null)
            throw new StatusError(3000, "The object the custom field belongs to was not found.");
        String name = text(body, "DataExtName");
        Element record = owner;
        if (listType == null && text(body, "TxnLineID") != null) { // a custom field of one line of the transaction
            owner = null;
            for (Element l : children(record))
                if (text(body, "TxnLineID").equals(text(l, "TxnLineID")))
                    owner = l;
            if (owner == null)
                throw new StatusError(3000, "The transaction line the custom field belongs to was not found.");
        }
        Element old = null;
        for (Element d : children(owner))
            if (d.getTagName().equals("DataExtRet") && name.equals(text(d, "DataExtName")))
                old = d;
        if (old != null)
            owner.removeChild(old);
        if (!op.equals("Del")) {
            Element d = dataExtRet(body);
            owner.appendChild(d);
            rs.appendChild(res.importNode(d, true));
        } else {
            add(rs, "DataExtDelRet", "");
        }
        set(record, "TimeModified", now());
        ok(rs);
    }

    /** A custom field (a DataExtAdd/Mod, a line's DataExt) as QuickBooks answers it: a DataExtRet. */
    Element dataExtRet(Element body) {
        Element d = store.createElement("DataExtRet");
        add(d, "OwnerID", text(body, "OwnerID") != null ? text(body, "OwnerID") : "0");
        add(d, "DataExtName", text(body, "DataExtName"));
        add(d, "DataExtType", "STR255TYPE");
        add(d, "DataExtValue", text(body, "DataExtValue"));
        return d;
    }

    // ---------------------------------------------------------------- queries

    void query(Element rq, Element rs, Document res, String type) {
        List<Element> source = new ArrayList<>();
        if (type.equals("Item")) {
            for (Map.Entry<String, List<Element>> e : records.entrySet())
                if (ITEM_TYPES.contains(e.getKey()))
                    source.addAll(e.getValue());
        } else if (type.equals("ReceivePaymentToDeposit")) {
            source.addAll(paymentsToDeposit());
        } else {
            source.addAll(list(type));
        }
        respond(rq, rs, res, type, source, isTxn(type));
    }

    /**
     * ReceivePaymentToDepositQueryRq: the payments and sales receipts received into Undeposited Funds (no deposit
     * account, or that one) that no deposit takes yet (a DepositLineRet naming them in PaymentTxnID).
     */
    List<Element> paymentsToDeposit() {
        Set<String> deposited = new HashSet<>();
        for (Element d : list("Deposit"))
            for (Element l : children(d))
                if (l.getTagName().equals("DepositLineRet") && text(l, "PaymentTxnID") != null)
                    deposited.add(text(l, "PaymentTxnID"));
        List<Element> out = new ArrayList<>();
        for (String type : new String[]{"ReceivePayment", "SalesReceipt"})
            for (Element p : list(type)) {
                Element account = path(p, "DepositToAccountRef/ListID") != null ? find("Account", "ListID", path(p, "DepositToAccountRef/ListID")) : null;
                String to = account != null ? text(account, "FullName") : path(p, "DepositToAccountRef/FullName");
                if (deposited.contains(text(p, "TxnID")) || to != null && !to.equalsIgnoreCase("Undeposited Funds"))
                    continue;
                Element r = store.createElement("ReceivePaymentToDepositRet");
                add(r, "TxnID", text(p, "TxnID"));
                add(r, "TxnType", type);
                if (child(p, "CustomerRef") != null)
                    r.appendChild(child(p, "CustomerRef").cloneNode(true));
                for (String n : new String[]{"TxnDate", "RefNumber"})
                    if (text(p, n) != null)
                        add(r, n, text(p, n));
                double amount = number(text(p, "TotalAmount"));
                if (text(p, "TotalAmount") == null)
                    for (Element l : children(p))
                        amount += l.getTagName().endsWith("LineRet") ? amountOf(l) : 0;
                add(r, "Amount", money(amount));
                out.add(r);
            }
        return out;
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
        if (limit <= 0) // the driver sends MaxReturned 0 for "no limit" (TransactionQuery without maxresults)
            limit = Integer.MAX_VALUE;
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
        boolean lines = "true".equalsIgnoreCase(text(rq, "IncludeLineItems")) || "true".equalsIgnoreCase(text(rq, "IncludeComponentLineItems"));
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

    /**
     * ListMergeRq: the MergeFrom record is deleted and every reference to it (XRef with its ListID or FullName)
     * now names the MergeTo record. Both edit sequences must be current.
     */
    void listMerge(Element rq, Element rs, Document res) {
        String type = text(rq, "ListMergeType");
        Element from = find(type, "ListID", path(rq, "MergeFrom/ListID"));
        Element to = find(type, "ListID", path(rq, "MergeTo/ListID"));
        if (from == null || to == null || from == to)
            throw new StatusError(3000, "The given object ID in the field \"list id\" is invalid.");
        if (!text(from, "EditSequence").equals(path(rq, "MergeFrom/EditSequence")) || !text(to, "EditSequence").equals(path(rq, "MergeTo/EditSequence")))
            throw new StatusError(3200, "The provided edit sequence is out-of-date.");
        for (List<Element> list : records.values())
            for (Element r : list)
                repoint(r, text(from, "ListID"), text(from, "FullName"), to);
        list(type).remove(from);
        Element del = store.createElement("ListDeletedRet");
        add(del, "ListDelType", type);
        add(del, "ListID", text(from, "ListID"));
        add(del, "TimeCreated", text(from, "TimeCreated"));
        add(del, "TimeDeleted", now());
        add(del, "FullName", text(from, "FullName"));
        deleted.add(del);
        set(to, "TimeModified", now());
        set(to, "EditSequence", newSeq());
        Element ret = res.createElement("MergeTo");
        add(ret, "ListID", text(to, "ListID"));
        add(ret, "EditSequence", text(to, "EditSequence"));
        rs.appendChild(ret);
        ok(rs);
    }

    void repoint(Element e, String fromId, String fromName, Element to) {
        for (Element c : children(e)) {
            if (c.getTagName().endsWith("Ref") && (fromId.equals(text(c, "ListID")) || fromName.equalsIgnoreCase(String.valueOf(text(c, "FullName"))))) {
                if (child(c, "ListID") != null)
                    set(c, "ListID", text(to, "ListID"));
                if (child(c, "FullName") != null)
                    set(c, "FullName", text(to, "FullName"));
            } else {
                repoint(c, fromId, fromName, to);
            }
        }
    }

    // ---------------------------------------------------------------- reports

    /*
     * Report queries (XReportQueryRq) are answered from the stored transactions: every transaction line with an
     * account (expense, journal and deposit lines; item lines through the item's income or expense account) is a
     * posting on that account, debit positive, and the header account of the transaction (A/R, A/P, bank, ...)
     * gets the opposite amount. Summary reports total the postings by account (Profit & Loss: income, cost of
     * goods sold and expense accounts; balance sheet: the others), detail reports list them by account, time
     * reports total the stored time by name, aging reports the open invoices or bills by customer or vendor.
     * Filters applied: ReportPeriod / ReportDateMacro (transaction date), ReportAccountFilter, ReportEntityFilter
     * (names or ids), ReportTxnTypeFilter, IncludeColumn (the columns of detail reports, in request order).
     */
    static final Set<String> PL_TYPES = new HashSet<>(Arrays.asList("Income", "OtherIncome", "CostOfGoodsSold", "Expense", "OtherExpense"));
    static final Set<String> CREDIT_TYPES = new HashSet<>(Arrays.asList("Income", "OtherIncome", "AccountsPayable", "CreditCard",
            "OtherCurrentLiability", "LongTermLiability", "Equity"));

    static final class Posting {
        String account, txnType, txnId, date, refNumber, name, memo;
        double amount;
    }

    void report(Element rq, Element rs, Document res, String base) {
        String kind = base.substring(0, base.length() - "ReportQuery".length());
        String type = text(rq, kind + "ReportType");
        LocalDate[] period = reportPeriod(rq);
        Element ret = res.createElement("ReportRet");
        add(ret, "ReportTitle", type != null ? type : kind);
        add(ret, "ReportSubtitle", (period[0] != null ? period[0].toString() : "") + " - " + (period[1] != null ? period[1].toString() : ""));
        add(ret, "ReportBasis", text(rq, "ReportBasis") != null ? text(rq, "ReportBasis") : "Accrual");
        List<String[]> cols = new ArrayList<>();   // {title, dataType}
        List<Object[]> rows = new ArrayList<>();   // {rowType, label or null, String[] values by column}
        if (kind.equals("Time")) {
            timeReport(type, period, cols, rows);
        } else if (kind.equals("Aging")) {
            agingReport(type, cols, rows);
        } else if (kind.endsWith("Detail")) {
            detailReport(rq, kind, type, postings(rq, period), cols, rows);
        } else {
            List<Posting> postings = postings(rq, period);
            if (kind.startsWith("Payroll"))
                postings.removeIf(p -> !p.txnType.equals("Paycheck") && !p.txnType.equals("LiabilityCheck"));
            if (kind.equals("BudgetSummary"))
                postings.clear();   // no budgets are stored
            summaryReport(kind, type, postings, cols, rows);
        }
        add(ret, "NumRows", String.valueOf(rows.size()));
        add(ret, "NumColumns", String.valueOf(cols.size()));
        add(ret, "NumColTitleRows", "1");
        for (int i = 0; i < cols.size(); i++) {
            Element cd = res.createElement("ColDesc");
            cd.setAttribute("colID", String.valueOf(i + 1));
            cd.setAttribute("dataType", cols.get(i)[1]);
            Element title = res.createElement("ColTitle");
            title.setAttribute("titleRow", "1");
            if (!cols.get(i)[0].isEmpty())
                title.setAttribute("value", cols.get(i)[0]);
            cd.appendChild(title);
            add(cd, "ColType", i == 0 ? "Label" : cols.get(i)[0].replace(" ", ""));
            ret.appendChild(cd);
        }
        Element data = res.createElement("ReportData");
        for (int r = 0; r < rows.size(); r++) {
            Object[] row = rows.get(r);
            Element e = res.createElement((String) row[0]);
            e.setAttribute("rowNumber", String.valueOf(r + 1));
            if (row[0].equals("TextRow")) {
                e.setAttribute("value", (String) row[1]);
            } else {
                if (row[1] != null) {
                    Element rd = res.createElement("RowData");
                    rd.setAttribute("rowType", "label");
                    rd.setAttribute("value", (String) row[1]);
                    e.appendChild(rd);
                }
                String[] values = (String[]) row[2];
                for (int c = 0; c < values.length; c++) {
                    if (values[c] == null || values[c].isEmpty())
                        continue;
                    Element cd = res.createElement("ColData");
                    cd.setAttribute("colID", String.valueOf(c + 1));
                    cd.setAttribute("value", values[c]);
                    e.appendChild(cd);
                }
            }
            data.appendChild(e);
        }
        ret.appendChild(data);
        rs.appendChild(ret);
        ok(rs);
    }

    /** The from and to dates of ReportPeriod or ReportDateMacro (null = open). */
    static LocalDate[] reportPeriod(Element rq) {
        LocalDate from = null, to = null;
        String f = path(rq, "ReportPeriod/FromReportDate"), t = path(rq, "ReportPeriod/ToReportDate");
        if (f != null) from = LocalDate.parse(f.trim());
        if (t != null) to = LocalDate.parse(t.trim());
        String macro = text(rq, "ReportDateMacro");
        LocalDate today = LocalDate.now();
        if (macro != null) {
            switch (macro) {
                case "Today": from = to = today; break;
                case "Yesterday": from = to = today.minusDays(1); break;
                case "ThisWeek": from = today.minusDays(today.getDayOfWeek().getValue() % 7); to = from.plusDays(6); break;
                case "ThisMonth": from = today.withDayOfMonth(1); to = from.plusMonths(1).minusDays(1); break;
                case "ThisMonthToDate": from = today.withDayOfMonth(1); to = today; break;
                case "ThisQuarter": from = today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1); to = from.plusMonths(3).minusDays(1); break;
                case "ThisYear": from = today.withDayOfYear(1); to = from.plusYears(1).minusDays(1); break;
                case "ThisYearToDate": from = today.withDayOfYear(1); to = today; break;
                case "LastMonth": from = today.withDayOfMonth(1).minusMonths(1); to = today.withDayOfMonth(1).minusDays(1); break;
                case "LastYear": from = today.withDayOfYear(1).minusYears(1); to = today.withDayOfYear(1).minusDays(1); break;
                default: break;
            }
        }
        return new LocalDate[]{from, to};
    }

    /** The postings of the stored transactions in the period that pass the account, entity and type filters. */
    List<Posting> postings(Element rq, LocalDate[] period) {
        Set<String> accounts = listFilter(child(rq, "ReportAccountFilter"), "Account");
        Set<String> entities = listFilter(child(rq, "ReportEntityFilter"), null);
        Set<String> txnTypes = child(rq, "ReportTxnTypeFilter") != null ? values(child(rq, "ReportTxnTypeFilter"), "TxnTypeFilter") : null;
        List<Posting> out = new ArrayList<>();
        for (Map.Entry<String, List<Element>> e : new ArrayList<>(records.entrySet())) {
            if (!isTxn(e.getKey()) || (txnTypes != null && !txnTypes.contains(e.getKey())))
                continue;
            for (Element txn : e.getValue()) {
                String date = text(txn, "TxnDate");
                if (date != null && date.length() >= 10) {
                    LocalDate d = LocalDate.parse(date.substring(0, 10));
                    if ((period[0] != null && d.isBefore(period[0])) || (period[1] != null && d.isAfter(period[1])))
                        continue;
                }
                List<Posting> ps = postingsOf(e.getKey(), txn);
                for (Posting p : ps)
                    if ((accounts == null || accounts.contains(p.account.toLowerCase()))
                            && (entities == null || (p.name != null && entities.contains(p.name.toLowerCase()))))
                        out.add(p);
            }
        }
        return out;
    }

    /** The names of a list filter (FullName or, through the stored records, ListID), lower case; null if none. */
    Set<String> listFilter(Element filter, String listType) {
        if (filter == null)
            return null;
        Set<String> names = new HashSet<>();
        for (Element c : children(filter)) {
            String n = c.getTagName(), v = c.getTextContent().trim();
            if (n.startsWith("FullName"))
                names.add(v.toLowerCase());
            else if (n.startsWith("ListID"))
                for (Map.Entry<String, List<Element>> e : records.entrySet())
                    if (listType == null || e.getKey().equals(listType))
                        for (Element r : e.getValue())
                            if (v.equals(text(r, "ListID")))
                                names.add(text(r, "FullName").toLowerCase());
        }
        return names.isEmpty() ? null : names;
    }

    List<Posting> postingsOf(String txnType, Element txn) {
        List<Posting> out = new ArrayList<>();
        String name = null;
        for (String ref : new String[]{"CustomerRef", "VendorRef", "PayeeEntityRef", "EntityRef"})
            if (name == null)
                name = path(txn, ref + "/FullName");
        boolean purchase = Arrays.asList("Bill", "Check", "ItemReceipt", "CreditCardCharge", "VendorCredit", "CreditCardCredit", "PurchaseOrder").contains(txnType);
        boolean reversed = Arrays.asList("VendorCredit", "CreditCardCredit", "CreditMemo").contains(txnType);
        if (Arrays.asList("Estimate", "SalesOrder", "PurchaseOrder", "TimeTracking").contains(txnType))
            return out;   // non-posting
        double total = 0;
        for (Element line : children(txn)) {
            String n = line.getTagName();
            if (!n.endsWith("LineRet"))
                continue;
            double amount = amountOf(line);
            String account = path(line, "AccountRef/FullName");
            double signed;
            if (n.equals("JournalDebitLineRet")) {
                signed = amount;
            } else if (n.equals("JournalCreditLineRet")) {
                signed = -amount;
            } else if (account != null) {
                signed = n.equals("DepositLineRet") ? -amount : (reversed ? -amount : amount);
            } else if (path(line, "ItemRef/FullName") != null) {
                account = itemAccount(path(line, "ItemRef/FullName"), purchase);
                signed = purchase != reversed ? amount : -amount;
            } else {
                continue;
            }
            Posting p = posting(txnType, txn, name, account, signed);
            p.memo = text(line, "Desc") != null ? text(line, "Desc") : text(line, "Memo");
            if (p.name == null)
                p.name = path(line, "EntityRef/FullName");
            out.add(p);
            total += signed;
        }
        if (!txnType.equals("JournalEntry") && total != 0) {
            String header = null;
            for (String ref : new String[]{"ARAccountRef", "APAccountRef", "DepositToAccountRef", "AccountRef"})
                if (header == null)
                    header = path(txn, ref + "/FullName");
            if (header == null)
                header = txnType.equals("Invoice") || txnType.equals("CreditMemo") ? "Accounts Receivable"
                        : txnType.equals("Bill") || txnType.equals("VendorCredit") || txnType.equals("ItemReceipt") ? "Accounts Payable" : "Undeposited Funds";
            out.add(posting(txnType, txn, name, header, -total));
        }
        return out;
    }

    Posting posting(String txnType, Element txn, String name, String account, double amount) {
        Posting p = new Posting();
        p.txnType = txnType;
        p.txnId = text(txn, "TxnID");
        p.date = text(txn, "TxnDate");
        p.refNumber = text(txn, "RefNumber");
        p.memo = text(txn, "Memo");
        p.name = name;
        p.account = account;
        p.amount = amount;
        return p;
    }

    static double amountOf(Element line) {
        try {
            if (text(line, "Amount") != null)
                return Double.parseDouble(text(line, "Amount").trim());
            if (text(line, "Quantity") != null && text(line, "Rate") != null)
                return Double.parseDouble(text(line, "Quantity").trim()) * Double.parseDouble(text(line, "Rate").trim());
        } catch (NumberFormatException e) {
            // not a number: no amount
        }
        return 0;
    }

    /** The income (sales) or expense (purchase) account of a stored item. */
    String itemAccount(String itemName, boolean purchase) {
        for (String t : ITEM_TYPES) {
            Element item = find(t, "FullName", itemName);
            if (item == null)
                continue;
            for (String p : purchase ? new String[]{"SalesAndPurchase/ExpenseAccountRef", "SalesOrPurchase/AccountRef", "COGSAccountRef"}
                    : new String[]{"SalesAndPurchase/IncomeAccountRef", "SalesOrPurchase/AccountRef", "IncomeAccountRef"}) {
                Element e = item;
                for (String s : p.split("/"))
                    e = e == null ? null : child(e, s);
                if (e != null && text(e, "FullName") != null)
                    return text(e, "FullName");
            }
        }
        return purchase ? "Uncategorized Expenses" : "Uncategorized Income";
    }

    /** The type of an account: the stored one, else guessed from its name and its postings. */
    String accountType(String account, double total) {
        Element a = find("Account", "FullName", account);
        if (a != null && text(a, "AccountType") != null)
            return text(a, "AccountType");
        switch (account) {
            case "Accounts Receivable": return "AccountsReceivable";
            case "Accounts Payable": return "AccountsPayable";
            case "Undeposited Funds": return "OtherCurrentAsset";
            case "Uncategorized Income": return "Income";
            case "Uncategorized Expenses": return "Expense";
            default: return total >= 0 ? "Expense" : "Income";
        }
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    void summaryReport(String kind, String type, List<Posting> postings, List<String[]> cols, List<Object[]> rows) {
        cols.add(new String[]{"", "STRTYPE"});
        cols.add(new String[]{"TOTAL", "AMTTYPE"});
        Map<String, Double> totals = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        boolean byName = kind.equals("Job") || (type != null && (type.contains("ByCustomer") || type.contains("ByVendor")));
        for (Posting p : postings) {
            String key = byName ? (p.name != null ? p.name : "No name") : p.account;
            if (byName && PL_TYPES.contains(accountType(p.account, p.amount)) == false)
                continue;
            totals.merge(key, p.amount, Double::sum);
        }
        String t = type == null ? "" : type;
        if (t.startsWith("ProfitAndLoss") || t.startsWith("BalanceSheet")) {
            boolean pl = t.startsWith("ProfitAndLoss");
            double net = 0;
            String[][] sections = pl
                    ? new String[][]{{"Income", "Income", "OtherIncome"}, {"Cost of Goods Sold", "CostOfGoodsSold"}, {"Expense", "Expense", "OtherExpense"}}
                    : new String[][]{{"ASSETS", "Bank", "AccountsReceivable", "OtherCurrentAsset", "FixedAsset", "OtherAsset"},
                    {"LIABILITIES & EQUITY", "AccountsPayable", "CreditCard", "OtherCurrentLiability", "LongTermLiability", "Equity", "NonPosting"}};
            double plNet = 0;
            for (Map.Entry<String, Double> e : totals.entrySet())
                if (PL_TYPES.contains(accountType(e.getKey(), e.getValue())))
                    plNet -= e.getValue();
            for (String[] s : sections) {
                Set<String> types = new HashSet<>(Arrays.asList(s).subList(1, s.length));
                int start = rows.size();
                rows.add(new Object[]{"TextRow", s[0], null});
                double sub = 0;
                for (Map.Entry<String, Double> e : totals.entrySet()) {
                    String at = accountType(e.getKey(), e.getValue());
                    if (!types.contains(at))
                        continue;
                    double shown = CREDIT_TYPES.contains(at) ? -e.getValue() : e.getValue();
                    sub += shown;
                    rows.add(new Object[]{"DataRow", e.getKey(), new String[]{e.getKey(), money(shown)}});
                }
                if (pl && rows.size() == start + 1) {
                    rows.remove(start);   // no account in the section
                    continue;
                }
                if (!pl && s[0].startsWith("LIABILITIES")) {
                    sub += plNet;
                    rows.add(new Object[]{"DataRow", "Net Income", new String[]{"Net Income", money(plNet)}});
                }
                rows.add(new Object[]{pl ? "SubtotalRow" : "TotalRow", null, new String[]{"Total " + s[0], money(sub)}});
                net += s[0].equals("Income") ? sub : -sub;
            }
            if (pl)
                rows.add(new Object[]{"TotalRow", null, new String[]{"Net Income", money(net)}});
            return;
        }
        double sum = 0;
        for (Map.Entry<String, Double> e : totals.entrySet()) {
            double shown = byName && !t.contains("ByVendor") ? -e.getValue() : e.getValue();
            sum += shown;
            rows.add(new Object[]{"DataRow", e.getKey(), new String[]{e.getKey(), money(shown)}});
        }
        rows.add(new Object[]{"TotalRow", null, new String[]{"TOTAL", money(sum)}});
    }

    void detailReport(Element rq, String kind, String type, List<Posting> postings, List<String[]> cols, List<Object[]> rows) {
        List<String> include = new ArrayList<>();
        for (Element c : children(rq))
            if (c.getTagName().equals("IncludeColumn"))
                include.add(c.getTextContent().trim());
        if (include.isEmpty())
            include.addAll(Arrays.asList("TxnType", "Date", "RefNumber", "Name", "Memo", "Account", "Amount"));
        cols.add(new String[]{"", "STRTYPE"});
        for (String c : include)
            cols.add(new String[]{c, c.equals("Date") || c.equals("DueDate") ? "DATETYPE"
                    : c.equals("Amount") || c.equals("Debit") || c.equals("Credit") || c.equals("WageBase") ? "AMTTYPE" : c.equals("TxnID") ? "IDTYPE" : "STRTYPE"});
        String t = type == null ? "" : type;
        Map<String, List<Posting>> byAccount = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Posting p : postings) {
            boolean pl = PL_TYPES.contains(accountType(p.account, p.amount));
            if ((t.startsWith("ProfitAndLoss") && !pl) || (t.startsWith("BalanceSheet") && pl)
                    || (kind.equals("PayrollDetail") && !p.txnType.equals("Paycheck") && !p.txnType.equals("LiabilityCheck")))
                continue;
            byAccount.computeIfAbsent(p.account, k -> new ArrayList<>()).add(p);
        }
        double total = 0;
        int amountCol = include.indexOf("Amount") + 1;
        for (Map.Entry<String, List<Posting>> e : byAccount.entrySet()) {
            rows.add(new Object[]{"TextRow", e.getKey(), null});
            double sub = 0;
            for (Posting p : e.getValue()) {
                String[] v = new String[cols.size()];
                for (int i = 0; i < include.size(); i++) {
                    switch (include.get(i)) {
                        case "TxnType": v[i + 1] = p.txnType; break;
                        case "Date": v[i + 1] = p.date; break;
                        case "RefNumber": v[i + 1] = p.refNumber; break;
                        case "Name": v[i + 1] = p.name; break;
                        case "Memo": v[i + 1] = p.memo; break;
                        case "Account": v[i + 1] = p.account; break;
                        case "TxnID": v[i + 1] = p.txnId; break;
                        case "Amount": v[i + 1] = money(p.amount); break;
                        case "Debit": v[i + 1] = p.amount > 0 ? money(p.amount) : ""; break;
                        case "Credit": v[i + 1] = p.amount < 0 ? money(-p.amount) : ""; break;
                        default: v[i + 1] = ""; break;
                    }
                }
                sub += p.amount;
                rows.add(new Object[]{"DataRow", null, v});
            }
            total += sub;
            String[] s = new String[cols.size()];
            s[0] = "Total " + e.getKey();
            if (amountCol > 0)
                s[amountCol] = money(sub);
            rows.add(new Object[]{"SubtotalRow", null, s});
        }
        String[] s = new String[cols.size()];
        s[0] = "TOTAL";
        if (amountCol > 0)
            s[amountCol] = money(total);
        rows.add(new Object[]{"TotalRow", null, s});
    }

    /** Hours of the stored time by employee (TimeByName), customer (TimeByJob*) or item (TimeByItem). */
    void timeReport(String type, LocalDate[] period, List<String[]> cols, List<Object[]> rows) {
        cols.add(new String[]{"", "STRTYPE"});
        cols.add(new String[]{"TOTAL", "QUANTYPE"});
        String ref = "TimeByItem".equals(type) ? "ItemServiceRef" : type != null && type.startsWith("TimeByJob") ? "CustomerRef" : "EntityRef";
        Map<String, Double> hours = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element t : list("TimeTracking")) {
            String date = text(t, "TxnDate");
            if (date != null && date.length() >= 10) {
                LocalDate d = LocalDate.parse(date.substring(0, 10));
                if ((period[0] != null && d.isBefore(period[0])) || (period[1] != null && d.isAfter(period[1])))
                    continue;
            }
            String key = path(t, ref + "/FullName");
            double h = 0;
            try {
                java.time.Duration du = java.time.Duration.parse(text(t, "Duration").trim());
                h = du.toMinutes() / 60.0;
            } catch (RuntimeException e) {
                // no duration
            }
            hours.merge(key != null ? key : "No name", h, Double::sum);
        }
        double sum = 0;
        for (Map.Entry<String, Double> e : hours.entrySet()) {
            sum += e.getValue();
            rows.add(new Object[]{"DataRow", e.getKey(), new String[]{e.getKey(), money(e.getValue())}});
        }
        rows.add(new Object[]{"TotalRow", null, new String[]{"TOTAL", money(sum)}});
    }

    /** Open invoices (A/R, collections) or bills (A/P) by customer or vendor, in aging columns by due date. */
    void agingReport(String type, List<String[]> cols, List<Object[]> rows) {
        String[] titles = {"Current", "1 - 30", "31 - 60", "61 - 90", "> 90", "TOTAL"};
        cols.add(new String[]{"", "STRTYPE"});
        for (String t : titles)
            cols.add(new String[]{t, "AMTTYPE"});
        boolean ap = type != null && type.startsWith("AP");
        Map<String, double[]> byName = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        LocalDate today = LocalDate.now();
        for (Element txn : list(ap ? "Bill" : "Invoice")) {
            if ("true".equalsIgnoreCase(text(txn, "IsPaid")))
                continue;
            double open = 0;
            String remaining = text(txn, ap ? "OpenAmount" : "BalanceRemaining");
            if (remaining != null) {
                open = Double.parseDouble(remaining.trim());
            } else {
                for (Element line : children(txn))
                    if (line.getTagName().endsWith("LineRet"))
                        open += amountOf(line);
            }
            String due = text(txn, "DueDate") != null ? text(txn, "DueDate") : text(txn, "TxnDate");
            long days = due == null || due.length() < 10 ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(due.substring(0, 10)), today);
            int bucket = days <= 0 ? 0 : days <= 30 ? 1 : days <= 60 ? 2 : days <= 90 ? 3 : 4;
            String name = path(txn, (ap ? "VendorRef" : "CustomerRef") + "/FullName");
            double[] v = byName.computeIfAbsent(name != null ? name : "No name", k -> new double[6]);
            v[bucket] += open;
            v[5] += open;
        }
        double[] total = new double[6];
        for (Map.Entry<String, double[]> e : byName.entrySet()) {
            String[] v = new String[7];
            v[0] = e.getKey();
            for (int i = 0; i < 6; i++) {
                v[i + 1] = money(e.getValue()[i]);
                total[i] += e.getValue()[i];
            }
            rows.add(new Object[]{"DataRow", e.getKey(), v});
        }
        String[] v = new String[7];
        v[0] = "TOTAL";
        for (int i = 0; i < 6; i++)
            v[i + 1] = money(total[i]);
        rows.add(new Object[]{"TotalRow", null, v});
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
