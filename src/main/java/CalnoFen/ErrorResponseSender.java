/*
 * Pending response that, when sent, writes one error packet built from the session's current
 * sequence number, the error code and the client capabilities.
 */
package CalnoFen;

final class ErrorResponseSender
		extends PendingResponse
{
	private final ErrorCode response;

	public ErrorResponseSender(
			ClientSession session,
			ErrorCode response)
	{
		super(session);
		this.response = response;
	}

	@Override
	public void send()
		throws RuntimeException
	{
		byte[] errorPacket = PacketFactory.errorPacket(
				session.getSequenceNumber(), response, session.getCapabilities());
		session.getOutputStream().write(errorPacket, 0, errorPacket.length);
	}

	@Override
	public long getSize()
	{
		return -1;
	}
}
