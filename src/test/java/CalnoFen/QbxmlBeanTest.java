package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Transaction and list beans sent through QbBase/SyncConnection to a local server that answers fixed QBXML. */
class QbxmlBeanTest {
    private QbXmlRequestTest.AnsweringServer server;

    private static final String DEPOSIT_RET = "<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs><DepositAddRs statusCode=\"0\" statusMessage=\"Status OK\">"
            + "<DepositRet><TxnID>T-1</TxnID><EditSequence>9</EditSequence><TxnDate>2026-01-05</TxnDate>"
            + "<DepositToAccountRef><ListID>A1</ListID><FullName>Checking</FullName></DepositToAccountRef><Memo>m</Memo>"
            + "<DepositLineRet><TxnLineID>L-1</TxnLineID><AccountRef><FullName>Sales</FullName></AccountRef><Amount>10.00</Amount></DepositLineRet>"
            + "<DepositLineRet><TxnLineID>L-2</TxnLineID><AccountRef><FullName>Other</FullName></AccountRef><Amount>5.00</Amount></DepositLineRet>"
            + "</DepositRet></DepositAddRs></QBXMLMsgsRs></QBXML>";

    @BeforeEach
    void start() throws Exception {
        server = new QbXmlRequestTest.AnsweringServer();
    }

    @AfterEach
    void stop() {
        server.http.stop(0);
    }

    private DepositTxn deposit() {
        DepositTxn d = new DepositTxn();
        d.setConnectionString("URL=\"" + server.url() + "\"");
        return d;
    }

    @Test
    void addSendsHeaderAndLinesAndReadsTheAnswer() {
        server.answer.set(DEPOSIT_RET);
        DepositTxn d = deposit();
        d.setMemo("a & b");
        d.setDepositToAccount("Checking");
        d.addLine();
        d.setLineAccount(0, "Sales");
        d.setLineAmount(0, "10.00");

        d.add();

        assertTrue(server.posted.get().contains("<DepositAddRq><DepositAdd><DepositToAccountRef><FullName>Checking</FullName></DepositToAccountRef>"
                + "<Memo>a &amp; b</Memo><DepositLineAdd><AccountRef><FullName>Sales</FullName></AccountRef><Amount>10.00</Amount>"
                + "</DepositLineAdd></DepositAdd></DepositAddRq>"), server.posted.get());
        assertEquals("T-1", d.getTxnId());
        assertEquals(2, d.getLineCount());
        assertEquals("L-2", d.getLineId(1));
    }

    @Test
    void modSendsOnlyWhatChangedAndKeepsUntouchedLinesById() {
        server.answer.set(DEPOSIT_RET);
        DepositTxn d = deposit();
        d.setResponse(DEPOSIT_RET);
        d.setMemo("new memo");
        d.config("LineItems[1].Amount=7.50");

        d.update();

        assertTrue(server.posted.get().contains("<DepositModRq><DepositMod><TxnID>T-1</TxnID><EditSequence>9</EditSequence><Memo>new memo</Memo>"
                + "<DepositLineMod><TxnLineID>L-1</TxnLineID></DepositLineMod>"
                + "<DepositLineMod><TxnLineID>L-2</TxnLineID><Amount>7.50</Amount></DepositLineMod></DepositMod></DepositModRq>"), server.posted.get());
    }

    @Test
    void batchModeOnlyBuildsTheRequest() {
        DepositTxn d = deposit();
        d.setRequestMode(1);
        d.setMemo("x");

        d.add();

        assertEquals(null, server.posted.get());
        assertTrue(d.getRequestXml().contains("<DepositAddRq><DepositAdd><Memo>x</Memo></DepositAdd></DepositAddRq></QBXMLMsgsRq>"));
    }

    @Test
    void errorStatusOfTheAnswerIsRaised() {
        server.answer.set("<QBXML><QBXMLMsgsRs><TxnDelRs statusCode=\"3120\" statusSeverity=\"Error\" statusMessage=\"Object &quot;T-9&quot; not found.\"/>"
                + "</QBXMLMsgsRs></QBXML>");
        DepositTxn d = deposit();
        d.setTxnId("T-9");

        QbException e = assertThrows(QbException.class, d::delete);

        assertTrue(server.posted.get().contains("<TxnDelRq><TxnDelType>Deposit</TxnDelType><TxnID>T-9</TxnID></TxnDelRq>"), server.posted.get());
        assertEquals(3120, e.getCode());
        assertTrue(e.getMessage().contains("Object \"T-9\" not found."), e.getMessage());
    }

    @Test
    void groupLineIsWrittenBackWithOnlyTheChangedItemLines() {
        GroupLineItem g = new GroupLineItem();
        g.setAggregate("<InvoiceLineGroupRet><TxnLineID>G-1</TxnLineID><ItemGroupRef><FullName>Kit</FullName></ItemGroupRef><Quantity>1</Quantity>"
                + "<InvoiceLineRet><TxnLineID>G-1a</TxnLineID><ItemRef><FullName>Bolt</FullName></ItemRef><Quantity>4</Quantity></InvoiceLineRet>"
                + "<InvoiceLineRet><TxnLineID>G-1b</TxnLineID><ItemRef><FullName>Nut</FullName></ItemRef><Quantity>4</Quantity></InvoiceLineRet>"
                + "</InvoiceLineGroupRet>");
        assertEquals("Kit", g.getGroupName());
        assertEquals(2, g.getItemCount());

        g.setItemQuantity(1, "6");

        assertEquals("<InvoiceLineGroupMod><TxnLineID>G-1</TxnLineID><InvoiceLineMod><TxnLineID>G-1a</TxnLineID></InvoiceLineMod>"
                + "<InvoiceLineMod><TxnLineID>G-1b</TxnLineID><Quantity>6</Quantity></InvoiceLineMod></InvoiceLineGroupMod>", g.getAggregate());
    }
}
