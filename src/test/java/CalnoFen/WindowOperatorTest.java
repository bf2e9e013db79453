package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class WindowOperatorTest
{
    /** RANK() OVER (PARTITION BY dept ORDER BY score DESC) over rows [cell of RANK, its argument, name, dept, score]. */
    @Test
    void rankRestartsPerPartitionAndSharesTies() throws Exception
    {
        ItemList call = new ItemList("RANK", new ColumnList<Expression>());
        call.setWindowSpec(new WindowSpec(new ColumnList<Expression>(), new ColumnList<QueryHandle>()));
        WindowOperator rank = new WindowOperator(call, null, null);
        rank.replaceParameter(null, new KeyedColumn("dept", true, new int[] { 3 }, null));
        rank.replaceParameter(null, new KeyedColumn("dept, score DESC", false, new int[] { 3, 4 }, new boolean[] { false, true }));
        ScanSettings settings = new ScanSettings(false);
        rank.setup(settings);

        Object[][] data = { { "A", "x", 90 }, { "B", "x", 80 }, { "C", "x", 90 }, { "D", "y", 70 }, { "E", "y", 75 } };
        Hashtable<String, PartitionMap> partitions = new Hashtable<String, PartitionMap>();
        Hashtable<String, RowMap<SortKey, Row>> sorted = new Hashtable<String, RowMap<SortKey, Row>>();
        for (int i = 0; i < data.length; i++)
        {
            Row row = new Row(new Object[] { null, null, data[i][0], data[i][1], data[i][2] });
            row.set(0, (Value) rank.evaluate(row));
            rank.evaluate(row, i, partitions, sorted);
        }
        List<String> result = new ArrayList<String>();
        for (Row row : rank.finish(settings, Integer.MAX_VALUE, partitions, sorted).getRows())
            result.add(row.getCell(2).getObject() + "=" + row.getCell(0).getObject());
        assertEquals(Arrays.asList("A=1", "C=1", "B=3", "E=1", "D=2"), result);
    }
}
