package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class StringUtilsTest
{
    @Test
    void booleanFlagsOfRequestParameters()
    {
        assertTrue(StringUtils.toBoolean(" Yes ", false));
        assertFalse(StringUtils.toBoolean("0", true));
        assertTrue(StringUtils.toBoolean("maybe", true));
        assertFalse(StringUtils.toBoolean(null, false));
        assertTrue(BooleanParser.parseBoolean("TRUE"));
        assertFalse(BooleanParser.parseBoolean("2"));
    }

    @Test
    void numbersFallBackToTheDefault() throws Exception
    {
        assertEquals(42, StringUtils.toInt(" 42 ", 1));
        assertEquals(1, StringUtils.toInt("4x", 1));
        assertEquals(-1L, StringUtils.toLong(null, -1L));
        assertEquals(1234.5, StringUtils.toDouble("1.234,5", 0, Locale.GERMANY));
        assertEquals(0.0, StringUtils.toDouble("12abc", 0, Locale.US));
        assertEquals(100, (int) BooleanParser.parseNumber("100"));
        assertThrows(ProcessingException.class, () -> BooleanParser.parseNumber("ten"));
        double[] out = new double[1];
        assertFalse(BooleanParser.tryParse("x", out));
        assertTrue(StringUtils.isNumeric("-1.5", true));
        assertFalse(StringUtils.isNumeric("-1.5", false));
    }

    @Test
    void splittingKeepsOrDropsEmptyParts()
    {
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtils.split("a,,b", ","));
        assertArrayEquals(new String[] {"a", "b"}, StringUtils.split(" a ;; b ", true, ';', true));
        assertArrayEquals(new String[] {"x", "y"}, StringUtils.split("x<R>y", "<R>"));
        assertArrayEquals(new String[0], StringUtils.split(null, ","));
        assertArrayEquals(new String[] {"a", "b"}, ByteStrings.splitString(" a ; ;b", ";", true, false));
    }

    @Test
    void xmlEscapingRoundTrips()
    {
        String raw = "Tom & Jerry's <\"shop\">";
        String escaped = StringUtils.escapeXml(raw);
        assertEquals("Tom &amp; Jerry&apos;s &lt;&quot;shop&quot;&gt;", escaped);
        assertEquals(raw, StringUtils.unescapeXml(escaped));
        assertEquals("A&B", StringUtils.unescapeXml("&#65;&amp;&#x42;"));
        assertEquals("a &amp; \"b\"", StringUtils.encodeXml("a & \"b\"", false, true));
        assertEquals("", StringUtils.encodeXml(null, false, true));
    }

    @Test
    void formatKeepsApostrophes()
    {
        assertEquals("drop 'T1' failed: x", StringUtils.format("drop '{0}' failed: {1}", "T1", "x"));
        assertEquals("drop {0} failed", StringUtils.format("drop '{0}' failed", false, new Object[] {"T1"}));
    }

    @Test
    void byteConversions()
    {
        assertEquals("00FF10", ByteStrings.toHex(new byte[] {0, -1, 16}));
        assertArrayEquals(new byte[] {0, -1, 16}, ByteStrings.fromHex("00ff10"));
        assertEquals("000A", ByteStrings.toHex(10, 4));
        byte[] buf = new byte[4];
        ByteStrings.putLong(0x01020304L, buf, 0, 4);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, buf);
        assertEquals(0x0304L, ByteStrings.getLong(buf, 2, 2));
        assertArrayEquals(new byte[] {2, 3}, ByteStrings.copy(buf, 1, 2));
        assertArrayEquals(new byte[] {4}, ByteStrings.copy(buf, 3, 9));
        assertTrue(ByteStrings.endsWith(buf, new byte[] {3, 4}));
        assertEquals("c", ByteStrings.safeSubstring("abc", 2, 10));
    }

    @Test
    void hexToLongReadsValuesBeyondInt()
    {
        assertEquals(0x1aL, ByteStrings.hexToLong("1a"));
        assertEquals(0x123456789L, ByteStrings.hexToLong("123456789"));
    }
}
