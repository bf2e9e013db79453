/*
 * Callback interface that receives sectioned output: sections begun and ended by code, errors,
 * attributes, values, and then flush and close.
 */
package CalnoFen;

public interface EventSink3 {
	public void beginSection(String code);
	
	public void endSection(String code);
	
	public void reportError(int severity, String errors);

	public void addAttribute(String attr);
	
	public void setValue(String value);
	
	public void flush();
	
	public void close();
}
