package CalnoFen;

public interface MessageCallback {
    void onEntry(String type,int id, int length,String srcFile);

    void onNamed(String name, int id, String MIMEtype);

    void onEntryUpdate(String type,int id, int length,String srcFile);

    void onStatus(int status, String srcFile);

    void onRecord(int recNumber, String srcFile,int code, String request, String comment, String peer,String requestid,
                  boolean flag, byte[] byteNo, String fileData,int message);

    void onBlob(String comment, int status, byte[] msgCount, String msg, String peer,String id, boolean[] flag);

    void onBlobUpdate(String comment, int status, byte[] msgCount,String tmp , String peer,String msg, boolean[] flag);
    void onNamedUpdate(String name, int id, String MIMEtype);
}
