/*
 * Callback contract for reporting results: plain codes, messages, flag sets, name/value pairs and
 * details, document metadata, sizes and ranges, named payload buffers, text, indexes and numbered
 * blocks. Implementers decide how each notification is handled.
 */
package CalnoFen;

public interface ResultNotifier {
    
    public void notifyCode(int code);
    
    public void notifyMessage(int code, String message);
    
    public void notifyFlags(int code, int flags, boolean[] values);
    
    public void notifyPair(String name, String value);
    
    public void notifyDetail(int code, String name, String value);
    
    public void notifyDocument(int code, String name, String value, long documentId, String dashId, String documentName, String source);

    public void notifyRange(int code, long size, long blockSize, int trails);
    
    public void notifyPayload(byte[] buffer, String bufferName, String blockName, String id, String target, boolean[] flags);
    
    public void notifyText(String text);
    
    public void notifyIndex(int index);
    
    public void notifyBlock(int index, long blockNumber, int code, byte[] buffer);
}
