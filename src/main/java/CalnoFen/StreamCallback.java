/*
 * Callback contract for a streamed exchange: open and close, byte reads and writes by offset and
 * count, errors, and a final fetched result.
 */
package CalnoFen;

public interface StreamCallback extends ProgressListener2 {
	public void writeBytes(byte[] bytes,int offset,int cnt) ;
	public void readBytes(byte[] bytes,int offset,int maxbytes) ;
	public void open() ;
	public void close() ;
	public void onError(int errCode,String errMsg) ;
	public void fetchResult(byte[] result,String resFile,String errFile,String command,boolean[] abts) ;
}
