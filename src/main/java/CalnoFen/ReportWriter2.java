/*
 * Declares output callbacks for a report writer. They cover single integers, counts and text,
 * named and labelled fields, flag arrays, records built from several strings (some with a timeout
 * or property mask), byte payloads with service and URI details, and events tagged with process
 * and thread identifiers.
 */
package CalnoFen;

public interface ReportWriter2
{
    void writeNamedInt(String s, int i, String s1);

    void writeInt(int i);

    void writeField(String s, String s1);

    void writeFlags(String output, boolean[] flags);

    void writeTriple(String c, String t, String extendedDiag);

    void writeRecord(String act, String obj, String rec);

    void writeLongRecord(String label, String opCode, String prof, String endptId, String cookie,
            long timeout);

    void writeDetailedRecord(String cmp, long propMask, String dest, String service, String endPoint,
            String op, String action, String fileName, String fileCookie);

    void writeIntField(int val, String label);

    void writeBytes(byte[] in, String recipientServiceName, String uri, String propTuple,
            boolean[] isVisible);

    void writeText(String s);

    void writeCount(int eventCount);

    void writeEvent(int ev, long processId, int threadId, String message);
}
