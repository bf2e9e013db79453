/*
 * Sends a query result to a client as a sequence of packets. The sequence is a header with the
 * column count, one field packet per column, an EOF, the data rows, an error packet if row
 * encoding failed, and a closing EOF. Each packet takes the next session sequence id, and run
 * closes the row set in finally.
 */
package CalnoFen;

import java.nio.charset.Charset;

final class ResultStreamTask extends SessionTask {
	private final QueryResultSet rows;
	private final boolean streaming;
	private final QueryLogger listener;
	/**
	 * Rows written so far, reported by getRowCount.
	 */
	private long rowCount;

	public ResultStreamTask(QueryLogger listener, ClientSession context, QueryResultSet rows,
			boolean streaming) {
		super(context);
		this.listener = listener;
		this.rows = rows;
		this.streaming = streaming;
		this.rowCount = 0;
	}

	@Override
	public void run() throws RuntimeException {
		try {
			writeResult(rows, streaming, session.getCharset());
		} catch (ProcessingException e) {
			// A ProcessingException is logged and answered with an error response instead of
			// propagating; other exceptions leave as RuntimeException.
			if (listener != null) {
				listener.log(0, session.getConnectionName(), ExceptionWrapper.getDetail(e));
			}
			new ErrorResponseSender(session, ErrorCode.SERVER_DOWN.withMessage(ExceptionWrapper.getMessage(e))).send();
		} catch (Exception ex) {
			throw new RuntimeException(ExceptionWrapper.getMessage(ex), ex);
		} finally {
			rows.close();
		}
	}

	protected void writeResult(QueryResultSet rows, boolean streaming,
			Charset clientCharset) throws Exception {
		Exception error = null;
		PacketWriter wr = session.getWriter();

		PacketBuffer packetBuffer = new PacketBuffer();

		// Write Result Set Header Packet
		byte[] packet = PacketFactory.resultSetHeaderPacket(packetBuffer,
				session.nextSequenceId(), rows.getColumnCount(), null);
		wr.write(packet, 0, packet.length);

		// One PacketBuffer is reused, so it is reset after each packet is written.
		packetBuffer.reset();

		PacketFactory.LengthEncodedWriter writer = new PacketFactory.LengthEncodedWriter(
				clientCharset);

		// Write Field Packets
		for (int index = 0; index < rows.getColumnCount(); index++) {
			Item column = rows.getColumn(index);
			// The row set name is the default label; read-only sets use each cursor field's alias
			// instead.
			String alias = rows.getName();
			if (rows.isReadOnly()) {
				alias = rows.getCursor().getFields()[index].getAlias();
			}
			packet = PacketFactory.fieldPacket(packetBuffer, session.nextSequenceId(), column,
					alias, false, clientCharset);
			wr.write(packet, 0, packet.length);

			packetBuffer.reset();
		}

		// Write EOF Packet
		packet = PacketFactory.eofPacket(packetBuffer, session.nextSequenceId(), 0, 0, streaming);
		wr.write(packet, 0, packet.length);
		packetBuffer.reset();

		// Falls back to PacketFactory.maxAllowedPacket as the default and is passed to the row
		// stream as its packet size.
		int packetSize = session.getConfig().settings.getInt(
				ConfigKey.MAX_PACKET_SIZE,
				PacketFactory.maxAllowedPacket);

		// Stream Data Rows
		LengthPrefixedOutputStream lpos = new LengthPrefixedOutputStream(packetSize, session);

		if (rows.isStreamMode()) {
			// Streaming stops when the client disconnects, when the rows run out, or after the
			// first row whose encoding throws.
			while (session.isConnected() && rows.moveNext()) {
				lpos.startChunk(session.nextSequenceId());
				try {
					PacketFactory.writeRowsWithEncoder(lpos, rows, -1,
							clientCharset, writer);
				} catch(Exception e2) {
					if (listener != null) {
						listener.log(0, session.getConnectionName(), StringUtils.describe(e2));
					}
					error = e2;
					break;
				} finally {
					// This runs in finally, so a partly encoded row is still written and counted
					// before the loop breaks.
					wr.write(lpos.getBuffer(), 0, lpos.getPosition());
					lpos.reset();
					this.rowCount++;
				}
			}
		} else {
			// Buffered sets are written by index, and the count is set once from getRowCount after
			// the loop.
			for (int index = 0; index < rows.getRowCount(); index++) {
				lpos.startChunk(session.nextSequenceId());
				PacketFactory.writeRows(lpos, rows, index, clientCharset);
				wr.write(lpos.getBuffer(), 0, lpos.getPosition());
				lpos.reset();
			}
			this.rowCount = rows.getRowCount();
		}
		
		// A stored encoding error adds an error packet, and the closing EOF follows in either
		// case.
		if (error != null) {
			packet = PacketFactory.errorPacket(session.nextSequenceId(), new ErrorCode(1049,
					"42000", StringUtils.describe(error)), session.getCharset());
			wr.write(packet, 0, packet.length);
		}

		// Write EOF Packet
		packet = PacketFactory.eofPacket(packetBuffer, session.nextSequenceId(), 0, 0, streaming);
		wr.write(packet, 0, packet.length);
	}

	@Override
	public long getRowCount() {
		return this.rowCount;
	}
}
