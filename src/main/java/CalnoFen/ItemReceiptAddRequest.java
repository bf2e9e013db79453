/*
 * Builds and submits an item-receipt add request. process wraps the operation in an ItemReceiptTxn
 * and runs addItemLines, which sets the header fields and request mode. It then either queries and
 * sends, or writes the request to a file when writetofile is set. Any exception, including a
 * ProcessingException, passes through ExceptionWrapper.wrap.
 */
package CalnoFen;

public class ItemReceiptAddRequest extends ItemReceiptHandler implements DataSourceOperation
{
    @Override
    public void process( QbRequest op ) throws ProcessingException
    {
        ItemReceiptTxn txn = new ItemReceiptTxn( op );

        try
        {
            addItemLines(op, txn);
        }
        catch ( Exception e )
        {
            throw ExceptionWrapper.wrap( e );
        }
    }

    @Override
    public String getName()
    {
        return "";
    }

    private void addItemLines( QbRequest op, ItemReceiptTxn txn ) throws ProcessingException
    {
        addHeaderFields( op, txn );
        
        if (StringUtils.equalsIgnoreCase( op.getValue( "isBatchRequest" ), "true"))
        	txn.setRequestMode( 1 );

		logRequestXml( op, "ItemReceiptAdd", null );

		if ( StringUtils.isEmpty( op.getValue( "writetofile" ) ) )
		{
	        try
	        {
	            queryAll(op, txn);
	        }
	        catch (Exception e)
	        {
	            throw ExceptionWrapper.wrap( e );
	        }
	        finally
			{
				// Placed in finally so the request XML is logged even when the query fails.
				logRequestXml( op, null, txn.getRequestXml() );
			}

			logResponseXml( op, "ItemReceiptAdd", null );

	        addCustomFields( op, txn );

            if (StringUtils.equalsIgnoreCase( op.getValue( "isBatchRequest" ), "true") )
            {
                String itemLinesXML = txn.getRequestXml();
                // Keeps the text from <ItemReceiptAddRq> up to just before </QBXMLMsgsRq>, so
                // <QBXMLMsgsRq><ItemReceiptAddRq>x</ItemReceiptAddRq></QBXMLMsgsRq> yields
                // <ItemReceiptAddRq>x</ItemReceiptAddRq>. If either tag is missing, indexOf gives
                // -1 and substring throws.
                String itemLines = itemLinesXML.substring( itemLinesXML.indexOf("<ItemReceiptAddRq>"), itemLinesXML.indexOf("</QBXMLMsgsRq>" ));
                op.setValue( "QBBatchRequestAggregate", itemLines );
                op.send();
            }
            else
            {
                addAllFields(op, txn);
            }
        }
		else
        {
            txn.setConfig( "FullRequest=True" );
			writeRequestToFile( op, txn.getRequestXml() );
        }
    }

    @Override
    protected int getMode()
    {
        return 0;
    }
}
