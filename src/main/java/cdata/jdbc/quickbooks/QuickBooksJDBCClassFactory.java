package cdata.jdbc.quickbooks;

import CalnoFen.ClassFactory;

/**
 * The class factory of the QuickBooks driver: product name "QuickBooks", URL prefix "jdbc:quickbooks:".
 */
public class QuickBooksJDBCClassFactory
  extends ClassFactory
{
  public QuickBooksJDBCClassFactory()
  {
  }

  @Override
  public String getProductName()
  {
    return "QuickBooks";
  }
}
