package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DualQueryTest
{
    private final CoreConnection connection = new CoreConnection("test") {
        @Override
        public Node createBuilder() {
            return new DefaultNode();
        }
    };

    /** A function of a SELECT ... FROM DUAL is computed (by DualQuery) on the one row of DUAL. */
    @Test
    void functionsFromDualAreComputed() throws Exception {
        ResultCursor r = new DefaultNode().compileSql(connection, 0, "SELECT SQUARE(3) AS s, 1 + 2 FROM DUAL").execute(new QueryParameters());
        assertTrue(r.next());
        assertEquals(9.0, ((Number) r.getValue(0)).doubleValue());
        assertEquals(3, ((Number) r.getValue(1)).intValue());
        assertFalse(r.next());
    }
}
