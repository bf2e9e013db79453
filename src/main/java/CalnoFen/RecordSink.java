package CalnoFen;

/**
 * RecordSink is an interface that receives records and messages from a calling parser.
 */
public interface RecordSink {
    
    /**
     * Receives a message from the parser.
     * 
     * @param message the message
     */
    public void onMessage(String message);

    /**
     * Receives a record from the parser.
     * 
     * @param record the record data
     * @param modifiedTime the modified time
     * @param filePath the file path
     * @param string a string value
     * @param nodeLevels flags for the node levels
     */
    public void onRecord(byte[] record, String modifiedTime, String filePath, String string, boolean[] nodeLevels);
    
}
