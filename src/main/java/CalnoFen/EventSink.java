/*
 * Callbacks for status codes and for path-tagged events carrying a text or byte-array message.
 */
package CalnoFen;

public interface EventSink 
{
	public void onStatus(int statusCode, String statusMessage);

	public void onEvent(String path, String evtId, String evtType, String evtMessage);
	
	public void onBinaryEvent(String path, String evtId, String evtTyp, byte[] evtMessage);
	
}
