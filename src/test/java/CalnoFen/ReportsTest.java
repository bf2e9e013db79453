package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The built-in report views and the stored procedures, run through their scripts against the QuickBooks Gateway
 * stand-in (stubs/qbgateway), which computes the reports from the transactions the driver inserted.
 */
class ReportsTest
{
	private static GatewayStandIn standIn;
	private static String url;

	@BeforeAll
	static void startStandIn() throws Exception
	{
		standIn = new GatewayStandIn();
		url = standIn.url;
		// the transactions the reports are computed from, sent through the driver's raw QBXML operation
		send("<AccountAddRq><AccountAdd><Name>Rent</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<VendorAddRq><VendorAdd><Name>Landlord</Name></VendorAdd></VendorAddRq>"
				+ "<VendorAddRq><VendorAdd><Name>Old Landlord</Name></VendorAdd></VendorAddRq>"
				+ "<BillAddRq><BillAdd><VendorRef><FullName>Landlord</FullName></VendorRef><TxnDate>2024-03-05</TxnDate>"
				+ "<ExpenseLineAdd><AccountRef><FullName>Rent</FullName></AccountRef><Amount>120.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>");
	}

	static void send(String requests) throws Exception
	{
		EventPayload input = new EventPayload();
		input.putAttr("rawxml", "<?xml version=\"1.0\"?><?qbxml version=\"13.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + requests
				+ "</QBXMLMsgsRq></QBXML>");
		QbRequest request = new QbRequest(new ReportExecutionContext(connection(null), null).bind(input, null), input, null);
		Constants.configure(request, request.createRequest());
		new RawXmlRequest().process(request);
	}

	@AfterAll
	static void stopStandIn()
	{
		standIn.stop();
	}

	static CoreConnection connection(String location)
	{
		CoreConnection c = new CoreConnection("test")
		{
			@Override
			public Node createBuilder()
			{
				return new DefaultNode();
			}
		};
		c.setProperty("URL", url);
		c.setProperty("User", "test");
		c.setProperty("Password", "test");
		c.setProperty("QBXMLVersion", "13.0");
		c.setProperty("Timeout", "60");
		c.setProperty("Location", location);
		return c;
	}

	/** Runs a table's script for a statement; the rows it pushes. */
	static List<EventPayload> run(CoreConnection c, String table, String method, String sql) throws Exception
	{
		final List<EventPayload> rows = new ArrayList<EventPayload>();
		Hashtable attributes = new Hashtable();
		attributes.put("query", QueryService.parse(sql));
		new ReportExecutionContext(c, null).execute(table, method, new EventPayload(), attributes, new QueryProcessor()
		{
			@Override
			public void process(Context context, EventPayload payload)
			{
				rows.add(EventPayload.copy(payload, true));
			}
		});
		return rows;
	}

	/** Runs a procedure's script (CALL name(inputs)); the rows it pushes. */
	static List<EventPayload> call(CoreConnection c, String procedure, String... inputs) throws Exception
	{
		final List<EventPayload> rows = new ArrayList<EventPayload>();
		EventPayload input = new EventPayload();
		for (int i = 0; i + 1 < inputs.length; i += 2)
			input.putAttr(inputs[i], inputs[i + 1]);
		ReportExecutionContext mec = new ReportExecutionContext(c, null);
		mec.run(mec.bind(input, new ItemSink()
		{
			@Override
			public void accept(Bridge row)
			{
				rows.add(((DataSource) row).getItem());
			}
		}), mec.loadScript(procedure, 2));
		return rows;
	}

	static EventPayload row(List<EventPayload> rows, String column, String value) throws Exception
	{
		for (EventPayload r : rows)
			if (value.equals(r.getAttrValue(column, true)))
				return r;
		throw new AssertionError("no row with " + column + " = " + value + " in " + rows);
	}

	@Test
	void summaryViewTotalsTheInsertedBillByAccountThroughSql() throws Exception
	{
		Map<String, Object> totals = new HashMap<String, Object>();
		try (java.sql.Connection c = DriverManager.getConnection(standIn.jdbcUrl("test"));
				Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT * FROM ProfitAndLossStandard WHERE ReportPeriod = '2024-01-01:2024-12-31'"))
		{
			while (rs.next())
				totals.put(rs.getString("Account") + " " + rs.getString("RowType"), rs.getObject("Total"));
		}
		assertEquals(120.0, totals.get("Rent Data"), totals.toString());
		assertEquals(-120.0, totals.get("Net Income Total"), totals.toString());
		// a section heading has no amount: NULL
		assertTrue(totals.containsKey("Expense Text") && totals.get("Expense Text") == null, totals.toString());
	}

	@Test
	void detailViewListsTheBillLineUnderItsAccount() throws Exception
	{
		List<EventPayload> rows = run(connection(null), "ProfitAndLossDetail", "GET", "SELECT * FROM ProfitAndLossDetail");
		EventPayload line = row(rows, "TxnType", "Bill");
		assertEquals("Landlord", line.getAttrValue("Name", true));
		assertEquals("Rent", line.getAttrValue("Account", true));
		assertEquals("120.00", line.getAttrValue("Amount", true));
		// a period without transactions has only the total row
		rows = run(connection(null), "ProfitAndLossDetail", "GET", "SELECT * FROM ProfitAndLossDetail WHERE ReportPeriod = '2023-01-01:2023-12-31'");
		assertEquals(1, rows.size());
		assertEquals("Total", rows.get(0).getAttrValue("RowType", true));
	}

	@Test
	void payrollViewHasNoRowsWithoutPaychecks() throws Exception
	{
		List<EventPayload> rows = run(connection(null), "PayrollItemDetail", "GET", "SELECT * FROM PayrollItemDetail");
		assertEquals(1, rows.size());
		assertEquals("0.00", rows.get(0).getAttrValue("Amount", true));
	}

	@Test
	void createReportSchemaWritesATableThatAnswersSelect(@TempDir Path dir) throws Exception
	{
		CoreConnection c = connection(dir.toString());
		List<EventPayload> result = call(c, "CreateReportSchema", "ReportName", "VendorExpenses", "ReportType", "ExpenseByVendorSummary");
		assertEquals("success", result.get(0).getAttrValue("Result", true));
		assertTrue(Files.exists(dir.resolve("VendorExpenses.rsd")));
		EventPayload landlord = row(run(c, "VendorExpenses", "GET", "SELECT * FROM VendorExpenses"), "Label", "Landlord");
		assertEquals("120.00", landlord.getAttrValue("TOTAL", true));
	}

	@Test
	void listMergeMergesTheVendors() throws Exception
	{
		CoreConnection c = connection(null);
		List<EventPayload> result = call(c, "ListMerge", "Type", "Vendor", "MergeFromName", "Old Landlord", "MergeToName", "Landlord");
		assertEquals("True", result.get(0).getAttrValue("Success", true));
		// merged away: a second merge finds no such vendor
		assertThrows(ProcessingException.class, () -> call(c, "ListMerge", "Type", "Vendor", "MergeFromName", "Old Landlord", "MergeToName", "Landlord"));
	}

	@Test
	void testConnectionAndFileStatusReachTheGateway() throws Exception
	{
		assertEquals("true", call(connection(null), "TestQBConnection").get(0).getAttrValue("Success", true));
		assertEquals("1", call(connection(null), "GetQBFileStatus").get(0).getAttrValue("QBFileStatus", true));
	}

	@Test
	void closeConnectionsIgnoresUnknownIds() throws Exception
	{
		assertEquals(0, call(connection(null), "CloseQBConnections", "ConnectionGuid", "no-such-connection").size());
	}
}
