package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Local views and procedure calls through the connection's statement compiler (the path of the JDBC statements). */
class SqlStatementsTest
{
    /** The tables the provider sees asked for. */
    private final List<String> asked = new ArrayList<String>();

    SqlStatementsTest()
    {
        ProviderRequest.setProvider((request, rows) -> {
            String table = request.getTableName();
            asked.add(table);
            QueryService q = request.getRequest().getStatement();
            if (q.isProcedureCall()) {
                // as the script provider does for ListMerge.rsb: the arguments by the names of the script's inputs
                java.util.Hashtable args = ProcedureExpressions.argumentsOf(q, List.of("Type", "MergeFromId", "MergeToId"));
                rows.accept(new SqlEngineTest.Item("Success", "true", "Type", (String) args.get("Type"),
                    "From", String.valueOf(args.get("MergeFromId")), "To", String.valueOf(args.get("MergeToId"))));
                return;
            }
            if (!"Customers".equalsIgnoreCase(table))
                throw new RequestException("rsb:load_script", "The table or view " + table + " does not exist.");
            rows.accept(new SqlEngineTest.Item("Id", "1", "Name", "Ann", "City", "Paris"));
            rows.accept(new SqlEngineTest.Item("Id", "2", "Name", "Bob", "City", "Rome"));
            rows.accept(new SqlEngineTest.Item("Id", "3", "Name", "Cid", "City", "Paris"));
        });
    }

    @AfterEach
    void removeProvider()
    {
        ProviderRequest.setProvider(null);
    }

    private static CoreConnection connect()
    {
        return new CoreConnection("test") {
            @Override
            public Node createBuilder() {
                return new DefaultNode();
            }
        };
    }

    private static ResultCursor run(CoreConnection connection, String sql, Object... params) throws Exception
    {
        QueryParameters values = new QueryParameters();
        for (Object p : params)
            values.add(new QueryParameter(null, p));
        return connection.getStatementFactory().compileSql(connection, 0, sql).execute(values);
    }

    /** The values of a column, or all values of the rows for index -1. */
    private static List<Object> column(ResultCursor rs, int index) throws Exception
    {
        List<Object> values = new ArrayList<Object>();
        while (rs.next())
        {
            if (index >= 0)
                values.add(rs.getValue(index));
            else
                for (int i = 0; i < rs.getColumns().length; i++)
                    values.add(rs.getValue(i));
        }
        return values;
    }

    @Test
    void localViewIsQueriedLikeATableUntilDropped() throws Exception
    {
        CoreConnection c = connect();
        assertEquals(0, run(c, "CREATE LOCAL VIEW Parisians (Who) AS SELECT Name FROM Customers WHERE City = 'Paris'").getUpdateCount());
        // the outer WHERE applies to the view's rows, not to Customers
        assertEquals(List.of("Cid", "Ann"), column(run(c, "SELECT Who FROM Parisians WHERE Who <> ? ORDER BY Who DESC", "Bob"), 0));
        assertFalse(asked.contains("Parisians"));
        assertThrows(RequestException.class, () -> run(c, "CREATE LOCAL VIEW Parisians AS SELECT Name FROM Customers"));
        run(c, "ALTER LOCAL VIEW Parisians AS SELECT Name FROM Customers WHERE City = 'Rome'");
        assertEquals(List.of("Bob"), column(run(c, "SELECT * FROM Parisians"), 0));
        run(c, "DROP LOCAL VIEW Parisians");
        run(c, "DROP LOCAL VIEW IF EXISTS Parisians");
        // dropped: the name goes to the provider again, which has no such table
        Exception e = assertThrows(RequestException.class, () -> run(c, "SELECT * FROM Parisians"));
        assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
        // views belong to their connection
        run(c, "CREATE LOCAL VIEW Mine AS SELECT Id FROM Customers");
        assertThrows(RequestException.class, () -> run(connect(), "SELECT * FROM Mine"));
    }

    @Test
    void procedureCallsGiveTheRowsOfTheProcedure() throws Exception
    {
        CoreConnection c = connect();
        ResultCursor rs = run(c, "EXEC ListMerge @Type = 'Customer', MergeToId = '7', @MergeFromId = '3'");
        assertEquals("Success", rs.getColumns()[0].getColumnName());
        assertEquals(List.of("true", "Customer", "3", "7"), column(rs, -1));
        // CALL: positional arguments, bound from the statement's parameters
        assertEquals(List.of("true", "Vendor", "12", "null"), column(run(c, "CALL ListMerge(?, ?)", "Vendor", 12), -1));
        Exception e = assertThrows(RequestException.class, () -> run(c, "CALL ListMerge('a', 'b', 'c', 'd')"));
        assertTrue(e.getMessage().contains("argument 4"), e.getMessage());
        e = assertThrows(RequestException.class, () -> run(c, "EXEC ListMerge Kind = 'x'"));
        assertTrue(e.getMessage().contains("no parameter Kind"), e.getMessage());
    }

    @Test
    void proceduresAreTheRsbScriptsBuiltInAndInLocation(@org.junit.jupiter.api.io.TempDir java.nio.file.Path location) throws Exception
    {
        java.nio.file.Files.writeString(location.resolve("MyProc.rsb"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"/>");
        java.nio.file.Files.writeString(location.resolve("listmerge.RSB"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"/>");
        java.nio.file.Files.writeString(location.resolve("Customers.rsd"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"/>");
        List<String> all = ScriptTemplate.listProcedures(location.toString(), false);
        assertTrue(all.containsAll(List.of("ListMerge", "TestQBConnection", "MyProc")), all.toString());
        assertEquals(all.size(), all.stream().map(String::toLowerCase).distinct().count());
        assertEquals(List.of("listmerge", "MyProc"), ScriptTemplate.listProcedures(location.toString(), true));
    }
}
