package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SqlEngineTest
{
    private final CoreConnection connection = new CoreConnection("test") {
        @Override
        public Node createBuilder() {
            return new DefaultNode();
        }
    };

    /** A row item as a table script pushes it. */
    static final class Item implements Bridge
    {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        Item(String... pairs) {
            for (int i = 0; i + 1 < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        }

        public String getAttribute(String name) { return values.get(name); }
        public String[] listNames() { return values.keySet().toArray(new String[0]); }
        public String getAttributeAt(String name, int index) { return index == 0 ? values.get(name) : null; }
        public int getAttributeInt(String name) { return Integer.parseInt(values.get(name)); }
        public String[] listChildren(String name) { return new String[0]; }
        public void setAttribute(String name, String value) { values.put(name, value); }
        public void setAttributeAt(String name, String value, int index) { values.put(name, value); }
        public void removeAttribute(String name) { values.remove(name); }
        public void copyFrom(Bridge other) { throw new UnsupportedOperationException(); }
        public void setModified(boolean value) { }
        public boolean isModified() { return false; }
        public HashMap getMap() { return new HashMap(values); }
        public void setMap(HashMap map) { throw new UnsupportedOperationException(); }
        public Vector getList() { return new Vector(values.values()); }
        public void setList(Vector list) { throw new UnsupportedOperationException(); }
        public void setValue(String value, String format) { throw new UnsupportedOperationException(); }
        public void setValues(String max, Vector values) { throw new UnsupportedOperationException(); }
        public String getName(int index) { return listNames()[index]; }
    }

    @Test
    void selectWithSimpleFiltersBecomesColumnOperatorLiteralConditions() throws Exception
    {
        QueryService q = QueryService.parse("SELECT Name, Balance AS b FROM Customers WHERE Name = 'Bob' AND 10 < Balance ORDER BY Name DESC");
        assertNull(q.getError());
        assertEquals(QueryType.SELECT, q.getType());
        QueryService.normalize(q, null, null);
        SelectStatement s = q.getSelect();
        assertEquals("Customers", s.getTableName());
        assertEquals("b", s.getColumns().get(1).getAlias());
        LogicalCondition where = (LogicalCondition) s.getWhere();
        assertSame(LogicalOperator.And, where.getOperator());
        JoinPair name = (JoinPair) where.getLeft();
        assertEquals("Name", ((ElementSpec) name.getLeft()).getName());
        assertEquals("Bob", ((Identifier) name.getRight()).getValue());
        JoinPair balance = (JoinPair) where.getRight();
        assertEquals("Balance", ((ElementSpec) balance.getLeft()).getName());
        assertSame(CompareOp.BIGGER, balance.getOperator());
        assertTrue(s.getOrderBy().get(0).isDescending());
        assertEquals("SELECT Name, Balance AS b FROM Customers WHERE Name = 'Bob' AND Balance > 10 ORDER BY Name DESC", s.toString());
    }

    @Test
    void nestedConcatsAreFlattenedIntoOne() throws Exception
    {
        QueryService q = QueryService.parse("SELECT CONCAT(CONCAT(Name, '-'), CONCAT(City, '/', Id)) AS x FROM Customers");
        QueryService.normalize(q, null, null);
        assertEquals("SELECT CONCAT(Name, '-', City, '/', Id) AS x FROM Customers", q.getSelect().toString());
    }

    @Test
    void rulesSimplifyQualifiersGroupingOffsetNegationJoinsCriteriaAndDistinct() throws Exception
    {
        String[][] cases = {
            { "SELECT QuickBooks.dbo.Customers.Name AS n FROM QuickBooks.dbo.Customers ORDER BY QuickBooks.dbo.Customers.Id",
              "SELECT Customers.Name AS n FROM QuickBooks.dbo.Customers ORDER BY Customers.Id" },
            { "SELECT COUNT(*) FROM Customers GROUP BY NULL", "SELECT COUNT(*) FROM Customers" },
            { "SELECT Name FROM Customers GROUP BY Name", "SELECT Name FROM Customers GROUP BY Name" },
            { "SELECT Name FROM Customers LIMIT 5 OFFSET 0", "SELECT Name FROM Customers LIMIT 5" },
            { "SELECT Name FROM Customers WHERE NOT (Name = 'a' OR NOT Id > 3) AND NOT Name IS NULL",
              "SELECT Name FROM Customers WHERE (Name <> 'a' AND Id > 3) AND Name IS NOT NULL" },
            { "SELECT Name FROM Customers WHERE CASE WHEN Name IN ('a', 'b') THEN 1 ELSE 0 END = 0",
              "SELECT Name FROM Customers WHERE Name NOT IN ('a', 'b') OR Name IS NULL" },
            { "SELECT Name FROM Customers WHERE Id = 1 AND (name = 'a' OR Name = 'A') AND id = 1",
              "SELECT Name FROM Customers WHERE Id = 1 AND name = 'a'" },
            { "SELECT Name FROM Customers WHERE Id = 1 AND Id = 1 UNION SELECT Name FROM Vendors WHERE NOT Name = 'x' OR NOT Name = 'x'",
              "SELECT Name FROM Customers WHERE Id = 1 UNION SELECT Name FROM Vendors WHERE Name <> 'x'" },
            { "SELECT DISTINCT Name, COUNT(*) FROM Customers GROUP BY Name", "SELECT Name, COUNT(*) FROM Customers GROUP BY Name" },
            { "SELECT DISTINCT City FROM Customers GROUP BY Name, City", "SELECT DISTINCT City FROM Customers GROUP BY Name, City" },
            { "SELECT c.Name FROM Customers c, Invoices i, Items t WHERE i.CustomerId = c.Id AND c.Id = 'x' AND t.Id = i.ItemId",
              "SELECT c.Name FROM Customers AS c JOIN Invoices AS i ON i.CustomerId = c.Id JOIN Items AS t ON t.Id = i.ItemId WHERE c.Id = 'x' AND i.CustomerId = 'x'" },
            { "SELECT c.Name FROM Customers c LEFT JOIN Invoices i ON i.CustomerId = c.Id, Items t WHERE c.Id = 'x' OR t.Id = 'y'",
              "SELECT c.Name FROM Customers AS c LEFT OUTER JOIN Invoices AS i ON i.CustomerId = c.Id, Items AS t WHERE c.Id = 'x' OR t.Id = 'y'" },
            { "SELECT c.Name FROM Customers c FULL OUTER JOIN Invoices i ON i.CustomerId = c.Id WHERE c.Id = 'x' AND i.Amount > 5",
              "SELECT c.Name FROM Customers AS c JOIN Invoices AS i ON i.CustomerId = c.Id WHERE (c.Id = 'x' AND i.Amount > 5) AND i.CustomerId = 'x'" },
            { "SELECT c.Name FROM Customers c FULL OUTER JOIN Invoices i ON i.CustomerId = c.Id WHERE c.Id IS NULL AND i.Amount > 5",
              "SELECT c.Name FROM Customers AS c RIGHT OUTER JOIN Invoices AS i ON i.CustomerId = c.Id WHERE c.Id IS NULL AND i.Amount > 5" } };
        for (String[] c : cases)
        {
            QueryService q = QueryService.parse(c[0]);
            QueryService.normalize(q, null, null);
            assertEquals(c[1], q.getSelect().toString());
        }
    }

    @Test
    void badSqlGivesAnErrorThatNamesThePosition() throws Exception
    {
        QueryService q = QueryService.parse("SELECT * FROM Customers WHERE");
        assertEquals(QueryType.UNPARSED, q.getType());
        assertTrue(q.getError().getMessage().contains("statement ended prematurely"));
        assertTrue(q.getError().getMessage().contains("[position 29]"));
        Exception e = assertThrows(RequestException.class,
            () -> new DefaultNode().compileSql(connection, 0, "SELECT 1; INSERT INTO t (a VALUES (1)"));
        assertTrue(e.getMessage().contains("Expected ')'"), e.getMessage());
    }

    @Test
    void batchSplitsIntoStatements() throws Exception
    {
        QueryService[] all = QueryService.parseAll("SELECT 1; INSERT INTO t (a) VALUES (1);; DELETE FROM t WHERE a = 1");
        assertEquals(3, all.length);
        assertEquals(QueryType.SELECT, all[0].getType());
        assertEquals("INSERT INTO t (a) VALUES (1)", all[1].getText());
        assertEquals(QueryType.DELETE, all[2].getType());
        assertTrue(new DefaultNode().compileSql(connection, 0, "SELECT 1; SELECT 2") instanceof MultiStatement);
    }

    @Test
    void insertTakesSeveralRowsOrAQuery() throws Exception
    {
        InsertStatement ins = QueryService.parse("INSERT INTO Customers (Name, Phone) VALUES ('A', '1'), ('B', @p)").getInsert();
        assertEquals(2, ins.getValueRows().size());
        assertEquals("@p", ((Identifier) ins.getValueRows().get(1)[1]).getAlias());
        assertEquals(1, ins.getItems().size());
        InsertStatement sel = QueryService.parse("INSERT INTO Customers (Name) SELECT Name FROM Vendors").getInsert();
        assertEquals("Vendors", sel.getSelect().getTableName());
        QueryService bad = QueryService.parse("INSERT INTO Customers (Name) SELECT Name, Phone FROM Vendors");
        assertTrue(bad.getError().getMessage().contains("column count does not match"));
    }

    @Test
    void updateDeleteUpsertAndMergeAreParsed() throws Exception
    {
        UpdateStatement u = QueryService.parse("UPDATE Customers SET Name = 'Z', Phone = ? WHERE Id = '3'").getUpdate();
        assertEquals(2, u.getColumns().size());
        assertEquals("Z", ((Identifier) u.getColumns().get(0).getValue()).getValue());
        assertEquals("Id", ((JoinPair) u.getWhere()).getLeftName());
        DeleteStatement d = QueryService.parse("DELETE FROM Customers WHERE Id = '3'").getDelete();
        assertEquals("Customers", d.getTableName());
        assertEquals("UPSERT", QueryService.parse("UPSERT INTO Customers (Id, Name) VALUES ('1', 'X')").getUpsert().getKeyword());
        MergeStatement m = QueryService.parse("MERGE INTO Customers USING Vendors ON Customers.Name = Vendors.Name "
            + "WHEN MATCHED THEN UPDATE SET Phone = '1' WHEN NOT MATCHED THEN INSERT (Name) VALUES ('q')").getMerge();
        assertEquals("Vendors", m.getSourceTable().getName());
        assertEquals(2, m.getWhenClauses().size());
        assertSame(MergeType.MERGE_UPDATE, m.getWhenClauses().get(0).getType());
    }

    @Test
    void selectWithoutFromIsComputedWithItsParameters() throws Exception
    {
        QueryCommand cmd = new DefaultNode().compileSql(connection, 4, "SELECT 1 AS a, 'x', 2 * 3, @p");
        QueryParameters params = new QueryParameters();
        params.add(new QueryParameter("@p", "v"));
        ResultCursor rc = cmd.execute(params);
        assertEquals("a", rc.getColumns()[0].getColumnLabel());
        assertTrue(rc.next());
        assertEquals(1, rc.getValue(0));
        assertEquals("x", rc.getValue(1));
        assertEquals(6.0, rc.getValue(2));
        assertEquals("v", rc.getValue(3));
        assertTrue(!rc.next());
    }

    @Test
    void statementsReachTheProviderWithConnectionQueryAndParameters() throws Exception
    {
        final List<Map<String, Object>> seen = new ArrayList<Map<String, Object>>();
        ProviderRequest.setProvider((request, rows) -> {
            seen.add(request.getAttributes());
            if (request.getRequest().getStatement().getType() == QueryType.SELECT) {
                rows.accept(new Item("Name", "Ann", "Balance", "5"));
                rows.accept(new Item("Name", "Bob", "Balance", "7"));
            } else {
                rows.accept(new Item("@affectedrows", "2"));
            }
        });
        try {
            ResultCursor rc = connection.getStatementFactory().compileSql(connection, 0, "SELECT Name FROM Customers WHERE Name = 'Bob' LIMIT 1")
                .execute(new QueryParameters());
            assertEquals(-1, rc.getUpdateCount());
            assertTrue(rc.next());
            // the provider ignored the WHERE; the local engine applies it to the rows it got back
            assertEquals("Bob", rc.getValue(0));
            assertTrue(!rc.next());
            ResultCursor upd = connection.getStatementFactory().compileSql(connection, 0, "UPDATE Customers SET Name = ? WHERE Id = '1'")
                .execute(new QueryParameters(new QueryParameter[] { new QueryParameter(null, "Z") }));
            assertEquals(2, upd.getUpdateCount());
            assertEquals(0, upd.getColumns().length);
            assertSame(connection, seen.get(0).get("connection"));
            assertEquals("Customers", ((QueryService) seen.get(0).get("query")).getStatement().getTableName());
            assertEquals("Z", ((QueryParameters) seen.get(1).get("parameters")).get(0).getValue());
            UpdateStatement sent = ((QueryService) seen.get(1).get("query")).getUpdate();
            assertEquals("Z", ((Identifier) sent.getColumns().get(0).getValue()).getValue());
        } finally {
            ProviderRequest.setProvider(null);
        }
    }
}
