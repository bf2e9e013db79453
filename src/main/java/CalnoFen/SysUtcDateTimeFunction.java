package CalnoFen;

import java.sql.Types;

/**
 * Implements the SYSUTCDATETIME function.
 *
 */
public class SysUtcDateTimeFunction extends MathFunction
{
  /**
   * constructor
   */
  public SysUtcDateTimeFunction()
  {
    super("SYSUTCDATETIME", Types.TIMESTAMP, 0, 0);
  }
  
  /**
   *  Returns the current UTC datetime.
   *  @param ctx evaluation context 
   *  @param args arguments to method
   *  @throws Exception if there was any error retrieving the value
   *  @return current datetime
   */
  @Override
public Object evaluate(EvalContext ctx, Object[] args)
    throws Exception
  {
    checkArgs(args);    
    return DateTimeProvider.getInstance().currentUtcTimestamp();
  }
}
