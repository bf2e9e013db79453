/*
 * Declares outgoing send calls for codes, text, names, statuses, multi-field packets and blocks
 * addressed by code and id; every method returns nothing.
 */
package CalnoFen;

public interface ProtocolSink {

    public void sendNamed(String name, int code, String text);

    public void sendCode(int code);

    public void sendText(int code, String text);

    public void sendString(String text);

    public void sendMessage(int code, String text);

    public void sendPacket(byte[] data, String first, String second, String third, boolean[] flags);

    public void sendName(String name);

    public void sendStatus(int status);

    public void sendBlock(int code, long id, int length, byte[] data);

}
