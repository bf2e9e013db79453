package CalnoFen;

/**
 * This is the handler for the Close Connection request. It closes every open connection named in the request.
 */
public class CloseConnectionHandler extends BaseQueryProcessor implements DataSourceOperation
{
	private static String closeConnectionOp = "closeconnection";
	/**
	 * This is the main method for closing the connection. Closes each open connection whose identifier is in the request.
	 * 
	 * @param srcRequest The request data.
	 */
	@Override
	public void process(QbRequest srcRequest) throws ProcessingException 
	{
	
		int connectionguidcount = srcRequest.getCount("connectionguid");
		for(int count = 0; count < connectionguidcount; count++)
		{
			String connectionguid = srcRequest.getText("connectionguid", count);
			if(openConnections.containsKey(connectionguid))
			{
				OperationSearch requestToClose = (OperationSearch)openConnections.get(connectionguid);
				closeSession(srcRequest, requestToClose, connectionguid);
			}
		}
	}
	
	/**
	 * Returns an empty description.
	 */
	@Override
	public String getName()
	{
		return "qbCloseConnections";
	}

}
