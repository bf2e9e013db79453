/*
 * Puts a BaseCipher engine behind ZipCodec. initialize sets key, tag length, nonce and direction,
 * then builds the BufferedCipher that all four wrap and unwrap methods use, so it must run before
 * any of them. Non-final chunks go through update and the final chunk through doFinal. wrapBlock
 * appends the tag to the final output, and unwrapWithMac strips it from the end of the final input
 * before doFinal.
 */
package CalnoFen;

public abstract class CipherStreamBase implements ZipCodec {
    protected BaseCipher engine;
    protected boolean fixedIv;
    /**
     * Built in initialize and reused, so cipher state carries across chunks until the final call.
     */
    protected BufferedCipher cipher;
    protected boolean encrypting;

    @Override
    public byte[] unwrapBlock(final byte[] buffer, int offset, int length, boolean fullBlock) throws Exception {
        byte[] result;
        if (fullBlock)
            result = this.cipher.doFinal(buffer, offset, length);
        else {
            result = new byte[length];
            // update can write fewer bytes than it reads, so the array is trimmed to count: 20
            // bytes in and 16 out returns a 16-byte array.
            int count = this.cipher.update(buffer, offset, length, result, 0);
            if (count != length) {
                byte[] tmp = new byte[count];
                System.arraycopy(result, 0, tmp, 0, count);
                result = tmp;
            }
        }
        return result;
    }

    @Override
    public byte[] unwrapTail(byte[] buffer, int offset, int length, boolean fullBlock) throws Exception {
        byte[] result;
        if (fullBlock)
            result = this.cipher.doFinal(buffer, offset, length);
        else {
            result = new byte[length];
            int count = this.cipher.update(buffer, offset, length, result, 0);
            if (count != length) {
                byte[] tmp = new byte[count];
                System.arraycopy(result, 0, tmp, 0, count);
                result = tmp;
            }
        }
        return result;
    }

    @Override
    public void initialize(final byte[] key, int tagLengthOctets, byte[] associatedData, boolean encrypt) throws CipherException {
        // An empty key skips keying and leaves whatever key the engine already holds.
        if (key.length > 0) {
            if (this.engine instanceof PaddedCipher)
                ((PaddedCipher)this.engine).setKeyBytes(key);
            else
                this.engine.setKey(key);
        }
        ((AbstractAeadCipher)this.engine).setTagLength(8 * tagLengthOctets);
        ((AbstractAeadCipher)this.engine).setNonce(associatedData);
        // Direction is set only for AeadCipher engines when encrypting; nothing is set for
        // decryption.
        if (this.engine instanceof AeadCipher && encrypt)
            ((AeadCipher)this.engine).setForEncryption(true);
        if (this.fixedIv)
            this.cipher = this.engine.createFixedIvCipher();
        else
            this.cipher = this.engine.createCipher();
    }

    @Override
    public byte[] wrapBlock(final byte[] buffer, int offset, int length, boolean fullBlock) throws Exception {
        byte[] result;
        if (fullBlock) {
            byte[] tmp = this.cipher.doFinal(buffer, offset, length);
            // The tag is fetched after doFinal and placed after the ciphertext: 30 output bytes
            // and a 16-byte tag give 46.
            byte[] mac = ((MacCipher)this.cipher).getTag();
            result = new byte[tmp.length + mac.length];
            System.arraycopy(tmp, 0, result, 0, tmp.length);
            System.arraycopy(mac, 0, result, tmp.length, mac.length);
        }
        else {
            result = new byte[length];
            int count = this.cipher.update(buffer, offset, length, result, 0);
            if (count != length) {
                byte[] tmp = new byte[count];
                System.arraycopy(result, 0, tmp, 0, count);
                result = tmp;
            }
        }
        return result;
    }

    @Override
    public byte[] unwrapWithMac(final byte[] data, int offset, int length, boolean fullBlock) throws Exception {
        byte[] result;
        if (fullBlock) {
            // The tag length is stored in bits, eight times the octets given to initialize, so 16
            // octets give 128 here and a 16-byte array.
            byte[] tag = new byte[((AbstractAeadCipher)this.engine).getTagLength() / 8];
            // The last tag.length bytes of the final chunk are the tag and are kept out of
            // doFinal: with length 50 and a 16-byte tag, offset+34 onward is the tag and 34 bytes
            // go in.
            System.arraycopy(data, offset + length - tag.length, tag, 0, tag.length);
            ((MacCipher)this.cipher).setTag(tag);
            result = this.cipher.doFinal(data, offset, length - tag.length);
        }
        else {
            result = new byte[length];
            int count = this.cipher.update(data, offset, length, result, 0);
            if (count != length) {
                byte[] tmp = new byte[count];
                System.arraycopy(result, 0, tmp, 0, count);
                result = tmp;
            }
        }
        return result;
    }
}
