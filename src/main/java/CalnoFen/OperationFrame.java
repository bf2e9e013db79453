package CalnoFen;

/**
 * A running api:call on the stack of the script ({@code Context.scriptState.frames}).
 */
public class OperationFrame
{
  private final OperationInfo operation;

  public OperationFrame(OperationInfo operation)
  {
    this.operation = operation;
  }

  public OperationInfo getOperation()
  {
    return operation;
  }
}
