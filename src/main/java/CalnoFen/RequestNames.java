package CalnoFen;

/**
 * Looks up a data-source operation by its name (qbSearchCustomer, qbAddInvoice, ...).
 */
public class RequestNames
{
  private static final OperationFactory factory = new OperationFactory();

  public static DataSourceOperation lookup(String name) throws ProcessingException
  {
    return factory.createOperation(name);
  }
}
