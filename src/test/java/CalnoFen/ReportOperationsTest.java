package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report operations (qbReport*) against the QuickBooks Gateway stand-in (stubs/qbgateway), which computes the
 * reports from the transactions the driver sent it.
 */
class ReportOperationsTest
{
	private static GatewayStandIn standIn;
	private static CoreConnection connection;

	@BeforeAll
	static void startStandIn() throws Exception
	{
		standIn = new GatewayStandIn();
		connection = new CoreConnection("test")
		{
			@Override
			public Node createBuilder()
			{
				return new DefaultNode();
			}
		};
		connection.setProperty("URL", standIn.url);
		connection.setProperty("User", "test");
		connection.setProperty("Password", "test");
		connection.setProperty("Timeout", "60");
		// the transactions the reports are computed from, through the driver's raw QBXML operation
		run(new RawXmlRequest(), "rawxml", "<?xml version=\"1.0\"?><?qbxml version=\"13.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">"
				+ "<AccountAddRq><AccountAdd><Name>Rent</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<BillAddRq><BillAdd><VendorRef><FullName>Landlord</FullName></VendorRef><TxnDate>2024-03-05</TxnDate>"
				+ "<ExpenseLineAdd><AccountRef><FullName>Rent</FullName></AccountRef><Amount>120.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>"
				+ "</QBXMLMsgsRq></QBXML>");
	}

	@AfterAll
	static void stopStandIn()
	{
		standIn.stop();
	}

	/** Runs an operation with the connection's settings and the given inputs; the rows it sends. */
	static List<EventPayload> run(DataSourceOperation operation, String... inputs) throws Exception
	{
		final List<EventPayload> rows = new ArrayList<EventPayload>();
		EventPayload input = new EventPayload();
		input.putAttr("qbxmlversion", "13.0");
		for (int i = 0; i + 1 < inputs.length; i += 2)
			input.putAttr(inputs[i], inputs[i + 1]);
		Context context = new Context(input);
		context.setAttribute("connection", connection);
		QbRequest request = new QbRequest(context, input, new ItemSink()
		{
			@Override
			public void accept(Bridge row)
			{
				rows.add(((DataSource) row).getItem());
			}
		});
		Constants.configure(request, request.createRequest());
		operation.process(request);
		return rows;
	}

	static String value(EventPayload row, String name, int index) throws Exception
	{
		return row.getAttr(name, true, index);
	}

	@Test
	void agingReportPutsTheOpenBillInItsVendorsRow() throws Exception
	{
		List<EventPayload> rows = run(new QbReportAgingOperation(), "reporttype", "APAgingSummary");
		assertEquals("Landlord", value(rows.get(1), "column_value", 1));
		assertEquals("120.00", value(rows.get(1), "column_value", 7));
	}

	@Test
	void conflictingFiltersAreRefused() throws Exception
	{
		ProcessingException e = assertThrows(ProcessingException.class,
				() -> run(new QbReportGeneralSummaryOperation(), "accounttype", "OrdinaryExpense", "accountlist", "Rent"));
		assertTrue(e.getMessage().contains("Cannot specify the AccountType and AccountList inputs"), e.getMessage());
		assertThrows(ProcessingException.class, () -> run(new QbReportAgingOperation(), "reporttype", "ProfitAndLossStandard"));
	}
}
