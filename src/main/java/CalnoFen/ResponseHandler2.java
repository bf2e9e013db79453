/*
 * Progress listener with write methods keyed by integer codes or string names. Its write methods
 * have the same signatures as those in QbxmlResponseWriter, but it lacks that interface's
 * string-array methods.
 */
package CalnoFen;

public interface ResponseHandler2 extends ProgressListener2
{
	public void writeIntLabel(int code, String label);

	public void writeStringIntField(String str, int code, String param2);

	public void writeIntText(int code, String text);

	public void writeInt(int code);

	void writeIntField(int code, String param1);

	public void writeString(String key, String value);

	public void writeIntStringPair(int code, String str, String param3);

	public void writeBooleanArray(String key, boolean[] array);

	public void writeEntry(String str1, String str2, String str3, String str4, String str5, boolean bool);

	public void writeStringRef(String str, int code, String param3);

	void writeCode(int code);

	void writeBinary(int code, long l, int mode, byte[] data);
}
