package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Line tables of the objects read by the generic search (objecttype OtherCollection: build assembly components,
 * inventory transfer lines, units of measure, sales tax payment lines, workers' comp rates) and the payments
 * waiting for a deposit, against the Gateway stand-in.
 */
class QbCollectionLinesTest extends GatewayTestBase {
    /** The rows of a query, one "a|b|..." string per row. */
    private static String rows(Statement s, String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                sb.append(';');
            }
        }
        return sb.toString();
    }

    @Test
    void buildAssemblyComponentLines() throws Exception {
        gateway.post("<ItemInventoryAddRq><ItemInventoryAdd><Name>Bolt</Name><QuantityOnHand>10</QuantityOnHand></ItemInventoryAdd></ItemInventoryAddRq>"
            + "<ItemInventoryAddRq><ItemInventoryAdd><Name>Nut</Name><QuantityOnHand>9</QuantityOnHand></ItemInventoryAdd></ItemInventoryAddRq>"
            + "<ItemInventoryAssemblyAddRq><ItemInventoryAssemblyAdd><Name>Kit</Name>"
            + "<ItemInventoryAssemblyLine><ItemRef><FullName>Bolt</FullName></ItemRef><Quantity>2</Quantity></ItemInventoryAssemblyLine>"
            + "<ItemInventoryAssemblyLine><ItemRef><FullName>Nut</FullName></ItemRef><Quantity>3</Quantity></ItemInventoryAssemblyLine>"
            + "</ItemInventoryAssemblyAdd></ItemInventoryAssemblyAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO BuildAssemblyLineItems#TEMP (ItemInventoryAssemblyRef_FullName, QuantityToBuild, RefNumber) VALUES ('Kit', 4, 'B1')");
            assertEquals(1, s.executeUpdate("INSERT INTO BuildAssemblyLineItems (ItemInventoryAssemblyRef_FullName, QuantityToBuild, RefNumber) "
                + "SELECT ItemInventoryAssemblyRef_FullName, QuantityToBuild, RefNumber FROM BuildAssemblyLineItems#TEMP"));
            String id = one(s, "SELECT ID FROM BuildAssemblies WHERE RefNumber = 'B1'");
            // the components come from the assembly item: 2 and 3 per assembly, 10 and 9 on hand, so 3 can be built
            assertEquals("Bolt|8.0|true|3.0;Nut|12.0|true|3.0;", rows(s, "SELECT ComponentItemLineRet_ItemRef_FullName, "
                + "ComponentItemLineRet_QuantityNeeded, IsPending, QuantityCanBuild FROM BuildAssemblyLineItems WHERE BuildAssemblyId = '" + id + "'"));
            String line = one(s, "SELECT ID FROM BuildAssemblyLineItems WHERE ComponentItemLineRet_ItemRef_FullName = 'Nut'");
            assertTrue(line.startsWith(id + "|"), line);
            assertEquals(1, s.executeUpdate("UPDATE BuildAssemblyLineItems SET QuantityToBuild = 3 WHERE ID = '" + line + "'"));
            assertEquals("Nut|9.0|false;", rows(s, "SELECT ComponentItemLineRet_ItemRef_FullName, ComponentItemLineRet_QuantityNeeded, "
                + "IsPending FROM BuildAssemblyLineItems WHERE ID = '" + line + "'"));
        }
    }

    @Test
    void transferAndUnitLinesInsertThroughTemp() throws Exception {
        gateway.post("<ItemInventoryAddRq><ItemInventoryAdd><Name>Washer</Name></ItemInventoryAdd></ItemInventoryAddRq>"
            + "<ItemInventoryAddRq><ItemInventoryAdd><Name>Screw</Name></ItemInventoryAdd></ItemInventoryAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String line : new String[]{"'Washer', 2", "'Screw', 5"})
                s.executeUpdate("INSERT INTO TransferInventoryLineItems#TEMP (RefNumber, FromInventorySiteRef_FullName, ToInventorySiteRef_FullName, "
                    + "TransferInventoryLineRet_ItemRef_FullName, TransferInventoryLineRet_QuantityToTransfer) VALUES ('T1', 'Main', 'Van', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO TransferInventoryLineItems (RefNumber, FromInventorySiteRef_FullName, ToInventorySiteRef_FullName, "
                + "TransferInventoryLineRet_ItemRef_FullName, TransferInventoryLineRet_QuantityToTransfer) SELECT RefNumber, FromInventorySiteRef_FullName, "
                + "ToInventorySiteRef_FullName, TransferInventoryLineRet_ItemRef_FullName, TransferInventoryLineRet_QuantityToTransfer FROM TransferInventoryLineItems#TEMP"));
            String id = one(s, "SELECT ID FROM TransferInventory WHERE RefNumber = 'T1'");
            assertEquals(id + "|Main|Washer|2.0;" + id + "|Main|Screw|5.0;", rows(s, "SELECT TransferInventoryId, FromInventorySiteRef_FullName, "
                + "TransferInventoryLineRet_ItemRef_FullName, TransferInventoryLineRet_QuantityTransferred FROM TransferInventoryLineItems"));

            for (String unit : new String[]{"'Box', 'bx', 12", "'Case', 'cs', 48"})
                s.executeUpdate("INSERT INTO UnitOfMeasureRelatedUnits#TEMP (Name, UnitOfMeasureType, BaseUnit_Name, BaseUnit_Abbreviation, "
                    + "RelatedUnit_Name, RelatedUnit_Abbreviation, RelatedUnit_ConversionRatio) VALUES ('Count', 'Count', 'Each', 'ea', " + unit + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO UnitOfMeasureRelatedUnits (Name, UnitOfMeasureType, BaseUnit_Name, BaseUnit_Abbreviation, "
                + "RelatedUnit_Name, RelatedUnit_Abbreviation, RelatedUnit_ConversionRatio) SELECT Name, UnitOfMeasureType, BaseUnit_Name, "
                + "BaseUnit_Abbreviation, RelatedUnit_Name, RelatedUnit_Abbreviation, RelatedUnit_ConversionRatio FROM UnitOfMeasureRelatedUnits#TEMP"));
            String set = one(s, "SELECT ID FROM UnitOfMeasure WHERE Name = 'Count'");
            assertEquals(set + "|Box|bx|12.0;" + set + "|Case|cs|48.0;", rows(s, "SELECT ID, RelatedUnit_Abbreviation, "
                + "RelatedUnit_ConversionRatio FROM UnitOfMeasureRelatedUnits WHERE Name = 'Count'"));
            s.executeUpdate("INSERT INTO UnitOfMeasureDefaultUnits (Name, UnitOfMeasureType, BaseUnit_Name, BaseUnit_Abbreviation, "
                + "DefaultUnit_UnitUsedFor, DefaultUnit_Unit) VALUES ('Weight', 'Weight', 'Pound', 'lb', 'Sales', 'Pound')");
            assertEquals("Sales|Pound;", rows(s, "SELECT DefaultUnit_UnitUsedFor, DefaultUnit_Unit FROM UnitOfMeasureDefaultUnits WHERE Name = 'Weight'"));
        }
    }

    @Test
    void transferLineByAnIdWithAnAmpersandFindsNoRow() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            // the id is sent as text: no such transfer, so no row (not a request the Gateway cannot parse)
            assertEquals("", rows(s, "SELECT ID FROM TransferInventoryLineItems WHERE ID = 'R&D|1'"));
        }
    }

    @Test
    void salesTaxPaymentAndWorkersCompLines() throws Exception {
        gateway.post("<ItemSalesTaxAddRq><ItemSalesTaxAdd><Name>State Tax</Name></ItemSalesTaxAdd></ItemSalesTaxAddRq>"
            + "<ItemSalesTaxAddRq><ItemSalesTaxAdd><Name>City Tax</Name></ItemSalesTaxAdd></ItemSalesTaxAddRq>"
            + "<WorkersCompCodeAddRq><WorkersCompCodeAdd><Name>8810</Name><Desc>Clerical</Desc><RateEntry><Rate>0.25</Rate><EffectiveDate>2024-01-01</EffectiveDate></RateEntry>"
            + "<RateEntry><Rate>0.30</Rate><EffectiveDate>2099-01-01</EffectiveDate></RateEntry></WorkersCompCodeAdd></WorkersCompCodeAddRq>"
            + "<SalesTaxPaymentCheckAddRq><SalesTaxPaymentCheckAdd><PayeeEntityRef><FullName>State Board</FullName></PayeeEntityRef><RefNumber>S1</RefNumber>"
            + "<SalesTaxPaymentCheckLineAdd><ItemSalesTaxRef><FullName>State Tax</FullName></ItemSalesTaxRef><Amount>40.00</Amount></SalesTaxPaymentCheckLineAdd>"
            + "<SalesTaxPaymentCheckLineAdd><ItemSalesTaxRef><FullName>City Tax</FullName></ItemSalesTaxRef><Amount>2.50</Amount></SalesTaxPaymentCheckLineAdd>"
            + "</SalesTaxPaymentCheckAdd></SalesTaxPaymentCheckAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            // Desc is a keyword: the statement handed to the provider quotes it
            assertEquals("Clerical|0.25|0.25|2024-01-01;Clerical|0.25|0.3|2099-01-01;", rows(s, "SELECT [Desc], CurrentRate, RateHistory_Rate, RateHistory_EffectiveDate "
                + "FROM WorkersCompCodeLines"));
            String id = one(s, "SELECT ID FROM SalesTaxPaymentChecks WHERE RefNumber = 'S1'");
            assertEquals(id + "|State Tax|40.0;" + id + "|City Tax|2.5;", rows(s, "SELECT SalesTaxPaymentCheckId, "
                + "SalesTaxPaymentCheckLineRet_ItemSalesTaxRef_FullName, SalesTaxPaymentCheckLineRet_Amount FROM SalesTaxPaymentCheckLineItems"));
        }
    }

    @Test
    void paymentsWaitingForADeposit() throws Exception {
        gateway.post("<CustomerAddRq><CustomerAdd><Name>Payer</Name></CustomerAdd></CustomerAddRq>");
        for (String p : new String[]{"P1", "P2", "P3"})
            gateway.post("<ReceivePaymentAddRq><ReceivePaymentAdd><CustomerRef><FullName>Payer</FullName></CustomerRef><RefNumber>" + p + "</RefNumber>"
                + "<TotalAmount>" + (p.equals("P1") ? "100.00" : "30.00") + "</TotalAmount>" + (p.equals("P2")
                ? "<DepositToAccountRef><FullName>Checking</FullName></DepositToAccountRef>" : "") + "</ReceivePaymentAdd></ReceivePaymentAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            // P2 went straight to the bank; P1 and P3 wait in Undeposited Funds
            assertEquals("P1|ReceivePayment|Payer|100.0;P3|ReceivePayment|Payer|30.0;",
                rows(s, "SELECT RefNumber, TxnType, CustomerRef_FullName, Amount FROM ReceivePaymentToDeposit"));
            gateway.post("<DepositAddRq><DepositAdd><DepositToAccountRef><FullName>Checking</FullName></DepositToAccountRef><DepositLineAdd><PaymentTxnID>"
                + one(s, "SELECT ID FROM ReceivePayments WHERE RefNumber = 'P1'") + "</PaymentTxnID></DepositLineAdd></DepositAdd></DepositAddRq>");
            assertEquals("P3;", rows(s, "SELECT RefNumber FROM ReceivePaymentToDeposit"));
        }
    }
}
