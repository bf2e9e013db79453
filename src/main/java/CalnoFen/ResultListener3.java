/*
 * Callback for trace, data, error and warning events, including warnings that carry a numeric
 * code.
 */
package CalnoFen;

public interface ResultListener3
{
	void onTrace(int traceKind, String traceText);
	
	void onData(byte data[], String chunkType, String contentType, String name, boolean arrayParams[]) ;
	
	void onError(String errorMessage);
	
	void onWarning(String warningMessage);
	
	void onCodedWarning(int warningCode, String warningMessage);
}
