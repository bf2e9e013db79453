/*
 * Receives a client's notifications about connection changes, status codes, transfer start, data
 * moving in each direction, messages and completion; every method returns void.
 */
package CalnoFen;

public interface ClientCallback
{
    void onStatus(int code, String description);
    
    void onTransferStarted(String direction, int state, String fileName);
    
    void onDataReceived(byte[] bytes, boolean completed);
    
    void onConnected(int code, String description);
    
    void onDisconnected(int code, String description);
    
    void onFinished();
    
    void onDataSent(byte[] bytes, String type, String name, String mode, boolean[] flags);
    
    void onMessage(String message);
}
