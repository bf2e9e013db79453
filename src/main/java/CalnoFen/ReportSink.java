/*
 * Declares the calls a report sink receives: beginning, ending and empty elements with notes,
 * attributes and layout; header and row styles by index; and detail data, free text, column
 * references and values by row. Colors arrive as byte arrays and extra options as boolean flag
 * arrays. Implementations decide how each call is written.
 */
package CalnoFen;

public  interface ReportSink {

	public void beginElement(int id, String name);
	public void addNote(String name, int id, String note);			
	public void endElement(int id, String name);			
	public void emptyElement(int id, String name);

	public void setAttribute(int elementId, String name, String value);
	public void setLayout(int elementId, int colSpan, int font, int alignment);
	public void setHeaderStyle(int headerIndex, String fontColor, int font, byte[] backColor, boolean bold, boolean italic);
	public void setRowStyle(int headerIndex, String fontColor, int font, byte[] backColor, boolean bold, boolean italic);

	public void endAttributes();

	public void writeDetail(byte[] data, String first, String second, String third, boolean[] flags);

	public void writeText(String text);

	public void writeColumn(String columnPrefix, int format, int columnId);
	public void writeValue(String dataValue, int rowId);

}
