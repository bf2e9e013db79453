/*
 * Declares a cipher contract: initialize takes key and mode settings, addData supplies bytes, and
 * read fills a caller buffer.
 */
package CalnoFen;

interface StreamCipher2
{
    void initialize(byte[] key, int keySize, int blockLength, int paramBlock,
        int encryptionMode) throws EdiParseException;

    void setCallback(EdiParseException callback);

    void addData(byte[] data);

    int read(byte[] buffer, int length, int mode) throws EdiParseException;

    void doFinal();

    void setForEncryption(boolean forEncryption);

    void reset();
}
