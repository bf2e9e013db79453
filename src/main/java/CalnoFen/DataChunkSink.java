package CalnoFen;

public interface DataChunkSink {
	
	/**
	 * Signals the beginning of a response.
	 * @param category the response category
	 */
	abstract void begin(int category, String text);
		
		/**
		 * Submits a data chunk to the sink.
		 * @param in_params the data to consume
		 */
	abstract void write(byte [] in_params);
		
		/**
		 * Signals the end of the data.
		 * @param type the data type
		 */
	abstract void end(int category, String text,
            int count,
            String type,
            String intValue,
            String longValue,
            int int10);
		
	}
