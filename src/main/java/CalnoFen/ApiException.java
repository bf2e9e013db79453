package CalnoFen;

/**
 * The API exception is thrown when the API does not successfully complete a request or execute a method.
 */
public class ApiException extends RuntimeException {

	private int code = 0;
	
	public static String getMessage2( Throwable t ) {
		
		return t.getMessage();
	}
	
	public ApiException( Throwable t, int code, String message ) {
		super(message, t );
		this.code = code;
	}
	
	public ApiException( int code, String message ) {
		this(null, code, message);
	}

	public ApiException( String message ) {
		this(0, message);
	}

	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return "["+getCode()+"] " + getMessage();
	}
}
