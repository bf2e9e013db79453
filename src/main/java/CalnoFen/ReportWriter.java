/*
 * Declares the calls a report writer receives. These include element begin, end and empty markers
 * with notes and attributes; cells, rows, headers, divisions, breaks and detail entries; and text
 * in several forms: line, value, raw, plain, and data bytes that can skip line breaks. Many calls
 * carry alignment, font or format codes along with a boolean flag array. The interface fixes only
 * the call shapes, and each implementation chooses the output it produces.
 */
package CalnoFen;

public  interface ReportWriter {

	public void beginElement(int id, String name);
	public void addNote(String name, int id, String note);
	public void endElement(int id, String name);
	public void emptyElement(int id, String name);

	public void setAttribute(int elementId, String name, String value);
	public void writeCell(String name, int elementId, int id, int alignment, int bold, int italic, int font, int backColor, boolean[] attributes);

	public void beginDetail(String text);

	public void writeData(String name, byte[] data, boolean skipLineBreaks);

	public void writeLine(String text);
	public void writeValue(String value);

	public void writeRow(String name, String label, String value, int alignment, String amount, int format, boolean[] flags);
	public void writeRaw(String text);
	public void writeDivision(String divStart, String divTotalStart, byte[] columnData, boolean[] flags);

	public void writeHeader(String tdName, String headerText, byte[] backColor);

	public void writeBreak(String[] values);

	public void writeDetail(String alignType, String val, String name, String[] formats, boolean isSubTotal);

	public void writeCustom(byte[] data, String divStart, String divEnd, String columnName, String columnValue, String columnFormat, boolean[] columnFlags);

	public void writePlainText(String text);

}
