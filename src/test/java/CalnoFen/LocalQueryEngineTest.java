package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LocalQueryEngineTest
{
    private final Map<String, LocalTable> tables = new HashMap<String, LocalTable>();

    LocalQueryEngineTest()
    {
        tables.put("CUSTOMERS", new LocalTable("Id", "Name", "City", "Balance")
            .addRow(1, "Alice", "Paris", 10.5).addRow(2, "bob", "Berlin", 20)
            .addRow(3, "Carl", "Paris", null).addRow(4, "Dora", "Rome", 5));
        tables.put("INVOICES", new LocalTable("InvId", "CustomerId", "Amount")
            .addRow(100, 1, 50).addRow(101, 1, 25).addRow(102, 2, 10).addRow(103, 9, 1));
    }

    private LocalTable run(String sql) throws Exception
    {
        LocalQueryExecutor ex = new LocalQueryExecutor(t -> tables.get(t.getName().toUpperCase()), new ScanSettings(false));
        QueryService q = QueryService.parse(sql);
        if (q.getError() != null)
            throw q.getError();
        return ex.execute(q.getStatement());
    }

    private static List<List<Object>> rows(LocalTable t)
    {
        List<List<Object>> list = new ArrayList<List<Object>>();
        for (Row r : t.getRows())
            list.add(java.util.Arrays.asList(r.toArray()));
        return list;
    }

    @Test
    void likeHasOnlyPercentAndUnderscoreAsWildcards() throws Exception
    {
        assertEquals(0, run("SELECT Name FROM Customers WHERE Name LIKE 'A.ice'").getRowCount());
    }

    @Test
    void groupsWithAggregatesAndHaving() throws Exception
    {
        LocalTable t = run("SELECT City, COUNT(*) AS n, SUM(Balance) AS total FROM Customers GROUP BY City HAVING n > 1");
        // SUM skips NULL
        assertEquals(List.of(List.of("Paris", 2, 10.5)), rows(t));
        assertEquals(List.of(List.of(4, 3)), rows(run("SELECT COUNT(*), COUNT(DISTINCT City) FROM Customers")));
    }

    @Test
    void leftJoinKeepsRowsWithoutMatch() throws Exception
    {
        LocalTable left = run("SELECT c.Name, i.Amount FROM Customers c LEFT JOIN Invoices i ON c.Id = i.CustomerId WHERE i.Amount IS NULL");
        assertEquals(List.of("Carl", "Dora"), rows(left).stream().map(r -> r.get(0)).toList());
    }

    @Test
    void otherFunctionsAndNullif() throws Exception
    {
        Object[] r = run("SELECT POWER(2, 10), QUOTENAME('a]b'), TO_DAYS('2000-01-01')").getRows().get(0).toArray();
        assertEquals(1024.0, r[0]);
        assertEquals("[a]]b]", r[1]);
        assertEquals(730485, r[2]);
        // NULLIF is evaluated through its rewrite into CASE
        assertEquals(java.util.Arrays.asList(null, 1), rows(run("SELECT NULLIF(1, 1), NULLIF(1, 2)")).get(0));
    }

    @Test
    void functionArgumentCountIsChecked() throws Exception
    {
        Exception e = assertThrows(Exception.class, () -> run("SELECT POWER(2)"));
        assertEquals("The function POWER requires 2 argument(s), but 1 were given.", e.getMessage());
        assertThrows(Exception.class, () -> run("SELECT NOSUCHFUNC(1)"));
        assertEquals("Invalid numeric argument: 'x'.", assertThrows(Exception.class, () -> run("SELECT ABS('x')")).getMessage());
        assertEquals(java.util.Arrays.asList("2.5", null), rows(run("SELECT ABS(-2.5), ABS(NULL)")).get(0));
    }

    @Test
    void windowFunctions() throws Exception
    {
        LocalTable t = run("SELECT Name, ROW_NUMBER() OVER (PARTITION BY City ORDER BY Name) AS rn, "
            + "RANK() OVER (ORDER BY City) AS rk, DENSE_RANK() OVER (ORDER BY City) AS dr, LAG(Name) OVER (ORDER BY Id) AS prev, "
            + "SUM(Id) OVER (PARTITION BY City) AS s, NTILE(3) OVER (ORDER BY Id) AS nt FROM Customers ORDER BY Id");
        assertEquals(List.of(
            java.util.Arrays.asList("Alice", 1, 2, 2, null, 4, 1),
            java.util.Arrays.asList("bob", 1, 1, 1, "Alice", 2, 1),
            java.util.Arrays.asList("Carl", 2, 2, 2, "bob", 4, 2),
            java.util.Arrays.asList("Dora", 1, 4, 3, "Carl", 4, 3)), rows(t));
        // frames: a moving sum of two rows and a running total
        assertEquals(List.of(List.of(50, 50), List.of(75, 75), List.of(35, 85), List.of(11, 86)),
            rows(run("SELECT SUM(Amount) OVER (ORDER BY InvId ROWS BETWEEN 1 PRECEDING AND CURRENT ROW), "
                + "SUM(Amount) OVER (ORDER BY InvId) FROM Invoices ORDER BY InvId")));
        assertThrows(Exception.class, () -> run("SELECT SUM(Amount) OVER (ORDER BY InvId ROWS 0 PRECEDING) FROM Invoices"));
    }

    @Test
    void distinctInSubqueryAndLimit() throws Exception
    {
        assertEquals(List.of(List.of("Paris")),
            rows(run("SELECT DISTINCT City FROM Customers WHERE Name LIKE '%a%' ORDER BY 1 LIMIT 1")));
        assertEquals(List.of(List.of("bob")),
            rows(run("SELECT Name FROM Customers WHERE Id IN (SELECT CustomerId FROM Invoices) AND NOT Balance < 15")));
        // a correlated subquery reads the row of the enclosing query
        assertEquals(List.of(List.of("Alice", 2), List.of("bob", 1), List.of("Carl", 0), List.of("Dora", 0)),
            rows(run("SELECT Name, (SELECT COUNT(*) FROM Invoices i WHERE i.CustomerId = c.Id) AS n FROM Customers c")));
    }

    @Test
    void notLessAndNotGreaterIncludeEqualValues() throws Exception
    {
        assertEquals(List.of(List.of("Carl"), List.of("Dora")), rows(run("SELECT Name FROM Customers WHERE Id !< 3 ORDER BY Id")));
        assertEquals(List.of(List.of("Alice"), List.of("bob")), rows(run("SELECT Name FROM Customers WHERE Id !> 2 ORDER BY Id")));
    }

    @Test
    void unionAllExceptIntersect() throws Exception
    {
        assertEquals(8, run("SELECT Id FROM Customers UNION ALL SELECT CustomerId FROM Invoices").getRowCount());
        assertEquals(List.of(List.of(3), List.of(4)), rows(run("SELECT Id FROM Customers EXCEPT SELECT CustomerId FROM Invoices")));
        assertEquals(List.of(List.of(1), List.of(2)), rows(run("SELECT Id FROM Customers INTERSECT SELECT CustomerId FROM Invoices")));
        assertThrows(Exception.class, () -> run("SELECT Id, Name FROM Customers UNION SELECT CustomerId FROM Invoices"));
    }

    @Test
    void withClauseFeedsEveryPartOfAUnion() throws Exception
    {
        assertEquals(4, run("WITH p AS (SELECT Name FROM Customers WHERE City = 'Paris') "
            + "SELECT Name FROM p UNION ALL SELECT Name FROM p").getRowCount());
    }

    @Test
    void orderByNamesTheOutputColumn() throws Exception
    {
        assertEquals(List.of(List.of("Dora", 6), List.of("Carl", 7), List.of("bob", 8), List.of("Alice", 9)),
            rows(run("SELECT Name, 10 - Id AS Id FROM Customers ORDER BY Id")));
    }

    @Test
    void subqueryReadsTheRowTwoLevelsUp() throws Exception
    {
        assertEquals(List.of(List.of("Alice")), rows(run("SELECT Name FROM Customers c WHERE EXISTS (SELECT 1 FROM Invoices i "
            + "WHERE EXISTS (SELECT 1 FROM Invoices j WHERE j.InvId = i.InvId AND j.Amount = 50 AND i.CustomerId = c.Id))")));
        assertThrows(Exception.class, () -> run("SELECT Name FROM Customers WHERE Id IN (SELECT CustomerId FROM Invoices WHERE Nothing = 1)"));
    }

    @Test
    void pivotAndUnpivot() throws Exception
    {
        tables.put("SALES", new LocalTable("Rep", "Quarter", "Amount")
            .addRow("Ann", "Q1", 10).addRow("Ann", "Q2", 20).addRow("Ann", "Q1", 5).addRow("Bob", "Q2", 7));
        LocalTable p = run("SELECT * FROM Sales PIVOT (SUM(Amount) FOR Quarter IN ('Q1', 'Q2' AS Second)) AS p ORDER BY Rep");
        assertArrayEquals(new String[] { "Rep", "Q1", "Second" }, p.getColumns());
        tables.put("WIDE", new LocalTable("Rep", "Q1", "Q2").addRow("Ann", 15, 20).addRow("Bob", null, 7));
        // NULL values are not unpivoted
        assertEquals(List.of(List.of("Ann", "Q1", 15), List.of("Ann", "Q2", 20), List.of("Bob", "Q2", 7)),
            rows(run("SELECT * FROM Wide UNPIVOT (Amount FOR Quarter IN (Q1, Q2)) AS u")));
    }

    @Test
    void normalizerTurnsLikeWithoutWildcardIntoEquality() throws Exception
    {
        QueryService q = QueryService.parse("SELECT Name FROM Customers WHERE City LIKE 'Paris' AND Name LIKE 'A%'");
        QueryService.normalize(q, null, null);
        LogicalCondition where = (LogicalCondition) q.getSelect().getWhere();
        assertEquals(CompareOp.EQUAL, ((JoinPair) where.getLeft()).getOperator());
        assertEquals(CompareOp.LIKE, ((JoinPair) where.getRight()).getOperator());
    }

    @Test
    void normalizerJoinsSemiJoinSubqueriesAndGroupsDistinctRows() throws Exception
    {
        QueryService q = QueryService.parse("SELECT c.Name FROM Customers c WHERE c.Id IN (SELECT i.CustomerId FROM Invoices i) ORDER BY c.Name");
        QueryService.normalize(q, null, null);
        assertEquals("SELECT c.Name FROM Customers AS c JOIN (SELECT i.CustomerId AS semijoin_key FROM Invoices AS i GROUP BY i.CustomerId)"
            + " AS semijoin1 ON c.Id = semijoin1.semijoin_key ORDER BY c.Name", q.getSelect().toString());
        LocalQueryExecutor ex = new LocalQueryExecutor(t -> tables.get(t.getName().toUpperCase()), new ScanSettings(false));
        assertEquals(List.of(List.of("Alice"), List.of("bob")), rows(ex.execute(q.getStatement())));
        q = QueryService.parse("SELECT DISTINCT City FROM Customers ORDER BY City");
        QueryService.normalize(q, null, null);
        assertEquals("SELECT City FROM Customers GROUP BY City ORDER BY City", q.getSelect().toString());
        assertEquals(List.of(List.of("Berlin"), List.of("Paris"), List.of("Rome")), rows(ex.execute(q.getStatement())));
    }
}
