/*
 * Callback contract for a request: errors, warnings and status with codes, responses by id and
 * type, data chunks, and completion.
 */
package CalnoFen;

public interface QbCallback extends ProgressListener2 {
	public void onError(int errorCode,String message) ;
	public void onResponse(String response,int requestId,String requestType) ;
	public void onData(byte[] data,boolean lastchunk) ;
	public void onWarning(int warnCode,String message) ;
	public void onStatus(int statusCode,String message) ;
	public void onComplete() ;
}
