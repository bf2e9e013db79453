/*
 * Carries an optional code and a detail string alongside the message. Unless a detail is given, it
 * defaults to the code and message joined by " -- ". toString prefixes the message with the code
 * in brackets when a code is present.
 */
package CalnoFen;

public class ProcessingException extends Exception
{
    private String code;
    private String detail;

    public ProcessingException()
    {
    }

    public ProcessingException(String code, String msg)
    {
        super(msg);
        this.code = code;
        // A null code becomes empty, so code "E1" with message "bad" gives "E1 -- bad", and a null
        // code gives " -- bad".
        this.detail = (code == null ? "" : code) + " -- " + msg;
    }

    public ProcessingException(String code, String msg, Throwable thr)
    {
        super(msg, thr);
        this.code = code;
        this.detail = (code == null ? "" : code) + " -- " + msg;
    }

    public ProcessingException(String code, String msg, String detail)
    {
        super(msg);
        this.code = code;
        // An explicit detail is kept exactly as given.
        this.detail = detail;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public String getCode()
    {
        return code;
    }

    @Override
    public String toString()
    {
        // Code "E1" with message "bad" prints "[E1] bad". The no-argument constructor leaves the
        // code null, so only the message, possibly null, is returned.
        if (code == null || code.equals(""))
            return getMessage();
        else
            return "[" + code + "] " + getMessage();
    }

}
