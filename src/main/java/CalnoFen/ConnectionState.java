package CalnoFen;

import java.util.Vector;

/**
 * HPACK state of an HTTP/2 connection as seen by a header block: the headers
 * to send and the settings holding the encoder and decoder tables.
 */
class ConnectionState
{
	/** Headers (HeaderField) to encode into the next header block. */
	Vector headers = new Vector();

	private final Settings settings;

	public ConnectionState(HeaderTable encoderTable, HeaderTable decoderTable, Http2Connection connection)
	{
		settings = new Settings(encoderTable, decoderTable, connection);
	}

	public Settings getSettings()
	{
		return settings;
	}

	static class Settings
	{
		private final HeaderTable encoderTable;
		private final HeaderTable decoderTable;
		private final Http2Connection connection;
		private String connectionHeaders = "";
		private int maxTableSize = 4096;
		private int headerTableSize = 4096;

		Settings(HeaderTable encoderTable, HeaderTable decoderTable, Http2Connection connection)
		{
			this.encoderTable = encoderTable;
			this.decoderTable = decoderTable;
			this.connection = connection;
		}

		public HeaderTable getEncoderTable()
		{
			return encoderTable;
		}

		public HeaderTable getDecoderTable()
		{
			return decoderTable;
		}

		/** Comma separated names of headers that are sent without indexing. */
		public String getConnectionHeaders()
		{
			return connectionHeaders;
		}

		public void setConnectionHeaders(String names)
		{
			connectionHeaders = names == null ? "" : names;
		}

		/** Upper bound of the decoder table size (SETTINGS_HEADER_TABLE_SIZE sent to the peer). */
		public int getMaxTableSize()
		{
			return maxTableSize;
		}

		public void setMaxTableSize(int size)
		{
			maxTableSize = size;
		}

		public int getHeaderTableSize()
		{
			return headerTableSize;
		}

		/** The table size the peer announced with a dynamic table size update. */
		public void setHeaderTableSize(int size)
		{
			headerTableSize = size;
		}

		public void log(String message, String level)
		{
			if (connection != null)
			{
				connection.addTrailer(message, level);
			}
		}
	}
}
