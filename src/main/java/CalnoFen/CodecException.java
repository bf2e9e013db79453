/*
 * Codec error type carrying a numeric code, a message and, optionally, a cause.
 */
package CalnoFen;

/**
 * Codec exception
 */
class CodecException extends EdiParseException{
	
	CodecException(int code,String msg) {
		super(code, msg);
	}
	
	CodecException(Throwable th,int code,String msg) {
		super(th, code, msg);
	}

}
