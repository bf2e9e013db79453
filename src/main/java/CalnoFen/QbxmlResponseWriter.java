/*
 * Progress listener that also accepts response output through write methods keyed by integer codes
 * or string names. These cover strings, boolean arrays, and binary data with a length and mode.
 * Two string arrays can also be set, or added together with two further strings.
 */
package CalnoFen;

public interface QbxmlResponseWriter extends ProgressListener2
{
  void addStringArrays(String str1, String str2, String[] strs1,
      String[] strs2);

  void setStringArrays(String[] strs1, String[] strs2);

  void writeIntField(int code, String param1);

  void writeStringIntField(String str, int code, String param2);

  void writeIntLabel(int code, String label);

  void writeInt(int code);

  void writeIntText(int code, String text);

  void writeString(String key, String value);

  void writeBooleanArray(String key, boolean[] array);

  void writeEntry(String str1, String str2, String str3, String str4,
      String str5, boolean bool);

  void writeStringRef(String str, int index, String param3);

  void writeIntStringPair(int code, String str, String param3);

  void writeCode(int code);

  void writeBinary(int code, long l, int mode, byte[] data);
}
