package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class JoinBufferTest
{
    /** Customers (Id, Name) buffered by Id; invoices (InvId, CustomerId) look up their customer. */
    @Test
    void hashJoinFindsMasterRowsAndWritesDetailFilter() throws Exception
    {
        KeyMap keys = new KeyMap(new EvalContext(false));
        KeyPart part = new KeyPart(new KeyRange(new KeyBoundary(new ElementSpec("CustomerId"), 1)));
        List<List<KeyPart>> groups = Collections.singletonList(Collections.singletonList(part));
        keys.put(new IndexKey(new KeyBoundary(new ElementSpec("Id"), 0)), groups);
        MasterRowBuffer buffer = new MasterRowBuffer(keys,
            new ResultColumn[] { ResultColumnInfo.of("Customers", "Id", Types.INTEGER, 10), ResultColumnInfo.of("Customers", "Name", Types.VARCHAR, 50) },
            new ResultColumn[] { ResultColumnInfo.of("Invoices", "InvId", Types.INTEGER, 10), ResultColumnInfo.of("Invoices", "CustomerId", Types.VARCHAR, 20) });
        buffer.setLimit(10);
        buffer.offer(new Row(new Object[] { 1, "Alice" }));
        buffer.offer(new Row(new Object[] { 2, "bob" }));
        buffer.offer(new Row(new Object[] { 2, "Bert" }));
        assertEquals(3, buffer.rowCount());

        buffer.feed(new Row(new Object[] { 100, "2" }));
        assertEquals("bob", buffer.next().getCell(1).getObject());
        assertEquals("Bert", buffer.next().getCell(1).getObject());
        assertNull(buffer.next());
        buffer.feed(new Row(new Object[] { 101, "9" }));
        assertNull(buffer.next());

        String filter = buffer.buildFilter(-1, null, null, null);
        assertTrue(filter.equals("((CustomerId) IN (('1'), ('2')))") || filter.equals("((CustomerId) IN (('2'), ('1')))"), filter);
    }

    /** Keys "BP" and "C1" hash alike: each invoice still finds only its own customer. */
    @Test
    void keysWithTheSameHashStayApart() throws Exception
    {
        KeyMap keys = new KeyMap(new EvalContext(false));
        KeyPart part = new KeyPart(new KeyRange(new KeyBoundary(new ElementSpec("CustomerId"), 1)));
        keys.put(new IndexKey(new KeyBoundary(new ElementSpec("Id"), 0)), Collections.singletonList(Collections.singletonList(part)));
        MasterRowBuffer buffer = new MasterRowBuffer(keys,
            new ResultColumn[] { ResultColumnInfo.of("Customers", "Id", Types.VARCHAR, 20), ResultColumnInfo.of("Customers", "Name", Types.VARCHAR, 50) },
            new ResultColumn[] { ResultColumnInfo.of("Invoices", "InvId", Types.INTEGER, 10), ResultColumnInfo.of("Invoices", "CustomerId", Types.VARCHAR, 20) });
        buffer.setLimit(10);
        buffer.offer(new Row(new Object[] { "BP", "Bea" }));
        buffer.offer(new Row(new Object[] { "C1", "Cid" }));

        buffer.feed(new Row(new Object[] { 100, "C1" }));
        assertEquals("Cid", buffer.next().getCell(1).getObject());
        assertNull(buffer.next());
    }
}
