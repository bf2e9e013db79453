package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrderByProcessorTest
{
    /** ORDER BY city, name over rows the source returns ordered by city only: names are sorted within each city. */
    @Test
    void sortsSecondKeyWithinRunsOfFirst() throws Exception
    {
        OrderByProcessor p = new OrderByProcessor();
        p.start(Arrays.<JoinColumn>asList(new NamedColumn(new ElementSpec("City"), 0, false, true),
            new NamedColumn(new ElementSpec("Name"), 1, false, false)), new ScanSettings(false));
        List<Row> in = Arrays.asList(new Row(new Object[] { "Berlin", "zoe" }), new Row(new Object[] { "Berlin", "Anna" }),
            new Row(new Object[] { "Paris", "Marc" }));
        List<Row> in2 = Arrays.asList(new Row(new Object[] { "Paris", "eve" }), new Row(new Object[] { "Rome", "Luca" }));
        List<Object> out = new ArrayList<Object>();
        for (Row r : p.process(in, false))
            out.add(r.getCell(1).getObject());
        for (Row r : p.process(in2, true))
            out.add(r.getCell(1).getObject());
        assertEquals(Arrays.asList("Anna", "zoe", "eve", "Marc", "Luca"), out);
    }
}
