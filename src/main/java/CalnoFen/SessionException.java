package CalnoFen;

/**
 * Exception class for errors coming from a session.
 */
public class SessionException extends RuntimeException 
{
	private int errorCode;
	
	public SessionException(AsnException cause) 
	{
		super(cause.getMessage(), cause);
		this.errorCode = cause.getCode();
	}
}
