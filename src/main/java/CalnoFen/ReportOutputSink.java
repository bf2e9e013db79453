/*
 * Declares write callbacks taking ints, longs, strings, byte arrays and boolean arrays;
 * implementations decide how each value is recorded, and no call order is expressed here.
 */
package CalnoFen;

public interface ReportOutputSink {
    void writeInt(int i);

    void writeIntAndString(int i, String a);

    void writeIntsAndFlags(int i, int j, boolean[] b);

    void writeStrings(String a, String b);

    void writeIntAndStrings(int i, String a, String b);

    void writeRange(int i, long j, long k, int l);

    void writeBytesAndStrings(byte[] b, String c, String d, String e, boolean[] f);

    void writeString(String s);

    void writeFlag(int i);

    void writeBytes(int i, long j, int k, byte[] b);
}
