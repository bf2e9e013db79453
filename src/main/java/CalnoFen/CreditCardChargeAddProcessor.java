package CalnoFen;

/**
 * CreditCardChargeAdd processor.
 *
 */
public class CreditCardChargeAddProcessor extends ItemExpenseTxnHandler implements DataSourceOperation
{
  /**
   * Default ctor.
   */
  public CreditCardChargeAddProcessor()
  {
  }

  /**
   * Builds and sends a CreditCardChargeAdd request.
   * @param r the request to send
   * @throws ProcessingException if there was an error sending the request
   */
  @Override
  public void process(QbRequest r) throws ProcessingException
  {
    CreditCardChargeTxn cc = new CreditCardChargeTxn(r);
    try
    {
      applyItemLines(r, cc);
    }
    catch (Exception e)
    {
       throw ExceptionWrapper.wrap((Throwable) e);
    }
  }
  
  private void applyItemLines(QbRequest r, CreditCardChargeTxn cc) throws ProcessingException
    { 
      applyTxnFields(r, cc);
      
      if (StringUtils.equalsIgnoreCase(r.getValue("isBatchRequest"), "true"))
      {
        cc.setBatchMode(1);
      }
      logRequestXml(r, "CreditCardChargeAdd", null);
      
      if (StringUtils.isEmpty(r.getValue("writetofile")))
      {
    	try
    	{
	      processDelete(r, cc);
    	}
    	catch (Exception e)
    	{
    	  throw ExceptionWrapper.wrap((Throwable) e);
    	}
        finally
        {
          logRequestXml(r, null, cc.getRequestXml());
        }

        logResponseXml(r, "CreditCardChargeAdd", null);
        
        applyCustomFields(r, cc);
        
        if (StringUtils.equalsIgnoreCase(r.getValue("isBatchRequest"), "true"))
        {
          // Add the add request to the aggregate request.
          String add = cc.getRequestXml();
          String add2 = add.substring(add.indexOf("<CreditCardChargeAddRq>"), add.indexOf("</QBXMLMsgsRq>"));

          r.setValue("QBBatchRequestAggregate", add2);
          r.send();
        }
        else
        {
          addOutputs(r, cc);
        }       
      }
      else
      {
        cc.addParameter("FullRequest=True");        
        writeRequestToFile(r, cc.getRequestXml());
      }    
    }
    
    /**
     * Overridden to return the version.
     * @return an empty string
     */
    @Override
    public String getName()
    {
      return "";
    }

    /**
     * Overridden to provide the handler mode.
     * @return 0
     */
    @Override
    protected int getMode() {
    	return 0;
    }    
}
