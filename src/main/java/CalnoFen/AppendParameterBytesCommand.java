/*
 * Looks up a prepared statement by the request's id and appends the request's bytes to the value
 * already stored for one of its parameters, so a large binary value can arrive in several chunks.
 * The reply is an empty stream whenever the statement exists, and an error is raised when it does
 * not.
 */
package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Append binary data of a parameter to the existing parameter value.
 */
final class AppendParameterBytesCommand extends CommandHandler
{
	private final Map<Long, PreparedStatementInfo> preparedStatements;

	public AppendParameterBytesCommand(ClientSession session, ConnectionLogger get, Map<Long, PreparedStatementInfo> preparedStatements)
	{
		super(session, get);
		this.preparedStatements = preparedStatements;
	}

	@Override
	public CommandResponse execute(RequestPacket msg) throws Exception
	{
		logger.log(2, session.getConnectionId(), RequestPacket.describeCommand(msg.getCommand()) + " " + msg.getId());

		PreparedStatementInfo stmt = preparedStatements.get(msg.getId());
		if (stmt == null)
		{
			throw ExceptionWrapper.wrap(new ErrorInfo(MessageCatalog.format("No prepared SQL statement.")));
		}

		int positionIndex = msg.getParameterId();

		byte[] extraData = msg.getData();

		// An index outside the parameter array or absent data is ignored without error, and the
		// empty reply is still sent.
		if ((positionIndex > -1) && (positionIndex < stmt.parameters.length) && (extraData != null))
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try
			{
				// The stored value must be null or a byte array; null means this is the first
				// chunk. For example, 3 stored bytes plus 2 new bytes become one 5-byte array.
				byte[] currentData = (byte[]) (byte[]) stmt.values[positionIndex];
				if (currentData != null)
				{
					bos.write(currentData);
				}

				bos.write(extraData);

				stmt.values[positionIndex] = bos.toByteArray();
			}
			finally
			{
				try { bos.close(); } catch (IOException ex) { }
			}
		}

		// Reply with an empty result.
		return new EmptyStream();
	}
}
