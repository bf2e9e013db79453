package CalnoFen;

/**
 *  An exception that contains an error code.
 */
class CodedException extends EdiParseException
{
  /**
   *  Creates an exception with the specified error code and
   *  message.
   * 
   *  @param errorCode The error code.
   *  @param errorMessage The error message.
   */  
  CodedException(int errorCode, String errorMessage)
  {
    super(errorCode, errorMessage);
  }
}
