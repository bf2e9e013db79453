package CalnoFen;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * The AesGcm cipher class.
 * </p>
 */
class AesGcmCipher extends AbstractAeadCipher
{
  private String algorithm;

  private String provider;

  /**
   * <p>
   * The random source of this class uses.
   * </p>
   */
  private RandomSource random;

  /**
   * <p>
   * Creates an <code>AesGcmCipher</code> with given algorithm.
   * </p>
   *
   * @param algorithm
   *          a <code>String</code> representing algorithm.
   * @param provider
   *          the provider.
   * @throws CryptoException
   *           if an error occurs during processing
   */
  public AesGcmCipher(String algorithm, String provider)
      throws CryptoException
  {
    blockSizes = new KeyParameter[]{new KeyParameter(128, 128, 0)};
    keySizes = new KeyParameter[]{new KeyParameter(128, 256, 64)};
    lengthRanges = new KeyParameter[]{new KeyParameter(96, 128, 8)};
    if (algorithm.equals("aesgcm") || algorithm.equals("aes-gcm"))
    {
      ivSizes = new KeyParameter[]{new KeyParameter(
          96, 128, 8)};
    }
    else if (algorithm.equals("aes-ccm"))
    {
      ivSizes = new KeyParameter[]{new KeyParameter(8,
          128, 8)};
    }

    keySize = 256;
    blockSize = 128;
    feedbackSize = 128;

    this.algorithm = algorithm;
    this.provider = provider;
    setTagLength(96);
    random = new RandomSource(true, provider,
        null);
  }

  /**
   * <p>
   * Sets a random <code>key</code> of <code>blockBitSize</code> bits
   * for this <code> AesGcmCipher </code>.
   * </p>
   *
   * @throws CryptoException
   *           if an error occurs during processing
   */
  @Override
  public void generateKey() throws CryptoException
  {
    byte[] newKey = new byte[keySize / 8];
    random.fillBytes(newKey);
    setKey(newKey);
  }

  /**
   * <p>
   * Sets a random 12-byte IV for this <code> AesGcmCipher </code>.
   * </p>
   *
   * @throws CryptoException
   *           if an error occurs during processing
   */
  @Override
  public void generateIv() throws CryptoException
  {
    byte[] newIv = new byte[12];
    random.fillBytes(newIv);
    setIv(newIv);
  }

  /**
   * <p>
   * Creates an encryptor.
   * </p>
   *
   * @param key
   *          the key.
   * @param nonce
   *          the nonce.
   * @param aad
   *          the aad.
   * @throws CryptoException
   *           if an error occurs during processing
   */
  @Override
  public MacCipher createCipher(byte[] key, byte[] nonce,
      byte[] aad) throws CryptoException
  {
    checkJavaVersion();
    GcmEncryptor enc = null;
    SecretKeySpec secretKey = null;
    if (algorithm.equals("aesgcm") || algorithm.equals("aes-gcm")
        || algorithm.equals("aes-ccm"))
    {// AES-GCM
      secretKey = new SecretKeySpec(key, "AES");
    }
    else
    {// ChaCha20Poly1305
      secretKey = new SecretKeySpec(key, "ChaCha20-Poly1305");
    }
    enc = new GcmEncryptor(secretKey, nonce, aad, getTagLength(),
        feedbackSize, provider);
    return enc;
  }

  /**
   * <p>
   * Creates a decryptor.
   * </p>
   *
   * @param key
   *          the key.
   * @param nonce
   *          the nonce.
   * @param aad
   *          the aad.
   * @param tag
   *          the tag.
   * @throws CryptoException
   *           if an error occurs during processing
   */
  @Override
  public MacCipher createCipherWithAad(byte[] key, byte[] nonce,
      byte[] aad, byte[] tag) throws CryptoException
  {
    checkJavaVersion();
    GcmDecryptor dec = null;
    SecretKeySpec secretKey = null;
    if (algorithm.equals("aesgcm") || algorithm.equals("aes-gcm")
        || algorithm.equals("aes-ccm"))
    {// AES-GCM
      secretKey = new SecretKeySpec(key, "AES");
    }
    else
    {// ChaCha20Poly1305
      secretKey = new SecretKeySpec(key, "ChaCha20-Poly1305");
    }
    dec = new GcmDecryptor(secretKey, nonce, aad, tag,
        getTagLength(), feedbackSize, provider);
    return dec;
  }

  /**
   * <p>
   * Checks Java version for AEAD cipher.
   * </p>
   *
   * @throws CryptoException
   *           if java version not larger than 6
   */
  public static void checkJavaVersion() throws CryptoException
  {
    if (EmptyBytes.isVersionCheckDisabled())
    {
      return;
    }
    int versionNum = 0;
    String version = System.getProperty("java.version");
    if (version.startsWith("1."))
    {
      version = ByteStrings.substring(version, 2);
    }
    int dotIndex = version.indexOf('.');
    int dashIndex = version.indexOf('-');
    String mainVersion = version.substring(0,
        dotIndex > -1 ? dotIndex : (dashIndex > -1 ? dashIndex
            : version.length()));
    versionNum = Integer.parseInt(mainVersion);
    if (versionNum <= 6)
    {
      throw new CryptoException(
          "AEAD cipher only support after Java SE 7.");
    }
  }

  /**
   * <p>
   * This class implements <code>AesGcmCipher</code> decryptor using JAVA-AES
   * algorithms.
   * </p>
   */
  class GcmDecryptor extends BaseDecryptor implements MacCipher
  {
    private Cipher cipher;

    private byte[] iv = null;

    private byte[] aad = null;

    private SecretKey key = null;

    private String provider;

    /**
     * <p>
     * Constructs a new AES-GCM decryptor using the AES algorithm.
     * </p>
     * <p>
     * The constructor is denoted as <code>protected</code> to advise the user
     * that a decryptor instance should not normally be created. Instead, use the
     * <code> AesGcmCipher.createDecryptor() </code> method.
     * </p>
     *
     * @param key
     *          the initialization key
     * @param nonce
     *          the initialization context
     * @param aad
     *          the additional data
     * @param tag
     *          the tag data
     * @param tagLength
     *          the tag length
     * @param bufferSize
     *          the buffer size
     * @param provider
     *          the provider
     *
     * @throws CryptoException
     *           if an error occurs initializing the decryptor
     */
    protected GcmDecryptor(SecretKey key, byte[] nonce,
        byte[] aad, byte[] tag, int tagLength, int bufferSize,
        String provider) throws CryptoException
    {
      super(nonce, 16, 16, 1, 1, bufferSize);
      reversible = true;
      chained = true;
      aead = true;

      this.key = key;
      iv = nonce;
      this.aad = aad;
      AesGcmCipher.this.tag = tag;
      this.provider = provider;
      setTagLength(tagLength);
      cipher = null;
    }

    /**
     * <p>
     * Throws a <code>CryptoException</code> since this cipher should not be used
     * in block mode.
     * </p>
     *
     * @throws Exception
     *           if the decryption method is called
     */
    @Override
    protected void processBlock() throws Exception
    {
      throw new CryptoException(
          "Fips should not call decrypt.");
    }

    /**
     * <p>
     * Updates the working decrypted data with the given new encrypted data.
     * </p>
     * <p>
     * This method is declared <b>protected</b> to advise the user that it should
     * not be called directly. Instead, use the
     * <code> update(cipherText, offset, len, workingBuffer, offset) </code>
     * method.
     * </p>
     *
     * @param cipherText
     *          the encrypted data to use for updating
     * @param cipherTextOffset
     *          the offset in the encrypted data
     * @param length
     *          the number of characters of encrypted data
     * @param dest
     *          the buffer to receive the decrypted data
     * @param destOffset
     *          the destination offset
     *
     * @return the number of bytes stored in <code>dest</code>
     *
     * @throws Exception
     *           if an error occurs decrypting the new encrypted data
     */
    protected int updateDecrypt(byte[] cipherText, int cipherTextOffset,
        int length, byte[] dest, int destOffset) throws Exception
    {
      if (cipher == null)
      {
        String transformation = null;
        String spec = null;
        if (algorithm.equals("aes-ccm"))
        {
          transformation = "AES/CCM/NoPadding";
          spec = "javax.crypto.spec.GCMParameterSpec";
        }
        else if (algorithm.equals("aesgcm") || algorithm.equals("aes-gcm"))
        {
          transformation = "AES/GCM/NoPadding";
          spec = "javax.crypto.spec.GCMParameterSpec";
        }
        else
        {
          transformation = "ChaCha20-Poly1305";
        }
        if (provider == null)
          cipher = Cipher
              .getInstance(transformation);
        else
          cipher = Cipher.getInstance(
              transformation, provider);
        Object gcmParamSpec = transformation.startsWith("ChaCha20")
            ? new IvParameterSpec(iv) : Class.forName(spec)
            .getConstructor(
                new Class[]
                { Integer.TYPE, byte[].class })
            .newInstance(
                new Object[]
                { getTagLength(), iv });
        cipher.init(Cipher.DECRYPT_MODE, key,
            ((AlgorithmParameterSpec) gcmParamSpec));
        Cipher.class.getMethod("updateAAD",
            new Class[]
            { byte[].class }).invoke(cipher,
            new Object[]
            { aad });
      }

      return cipher.update(cipherText, cipherTextOffset,
          length, dest, destOffset);
    }

    /**
     * <p>
     * Finishes up the decryption step.
     * </p>
     *
     * @param cipherText
     *          the last bit of the encrypted data to decrypt
     * @param offset
     *          the starting offset
     * @param length
     *          the number of bytes to use from <code>cipherText</code>
     *
     * @return the clear text buffer
     *
     * @throws Exception
     *           if decryption is not possible with the given parameters
     */
    protected byte[] finishDecrypt(byte[] cipherText, int offset,
        int length) throws Exception
    {
      if (offset + length > cipherText.length)
      {
        throw new Exception(
            "Offset and length combination goes beyond bounds of array.");
      }

      if ((AesGcmCipher.this.tag.length <= 0) && (getTagLength() != 0))
      {
        throw new AsnException("Tag must be specified.");
      }

      String msg = "Failed to decrypt: invalid cipher/tag.";
      if ((getTagLength() / 8) != AesGcmCipher.this.tag.length)
      {
        throw new AsnException(2001, msg);
      }

      byte[] plainText = new byte[length];
      int plainTextOffset = 0;
      plainTextOffset = updateDecrypt(cipherText, offset, length,
          plainText, 0);
      byte[] cipherText2 = null;
      try
      {
        cipherText2 = cipher.doFinal(AesGcmCipher.this.tag);
      }
      catch (Exception e)
      {
        throw new AsnException(2001,
            "Failed to decrypt: " + e.getMessage());
      }
      cipher = null;
      if (plainTextOffset == 0)
      {
        return cipherText2;
      }
      byte[] plainText2 = new byte[plainTextOffset
          + cipherText2.length];
      System.arraycopy(plainText, 0, plainText2, 0,
          plainTextOffset);
      System.arraycopy(cipherText2, 0, plainText2,
          plainTextOffset, cipherText2.length);
      return plainText2;
    }

    /**
     * <p>
     * Finishes up the decryption with the last set of bytes.
     * </p>
     *
     * @param data
     *          the last set of encrypted bytes to process
     * @param offset
     *          the starting index
     * @param length
     *          the number of characters in <code>data</code> to use
     *
     * @return a newly allocated <code>byte</code> array
     *
     * @throws Exception
     *           if any error occurs
     */
    @Override
    public byte[] doFinal(byte[] data, int offset, int length)
        throws Exception
    {
      return finishDecrypt(data, offset, length);
    }

    /**
     * <p>
     * Updates the working data with the given new data.
     * </p>
     *
     * @param data
     *          the bytes to use for updating
     * @param offset
     *          the starting offset
     * @param length
     *          the number of characters in <code>data</code> to use
     * @param Out
     *          the destination <code>byte[]</code>
     * @param OutOffset
     *          the offset into <code>Out</code>
     *
     * @return the number of bytes stored in <code>Out</code>
     *
     * @throws Exception
     *           if an error occurs during processing
     */
    @Override
    public int update(byte[] data, int offset, int length,
        byte[] Out, int OutOffset) throws Exception
    {
      return updateDecrypt(data, offset, length, Out,
          OutOffset);
    }

    /**
     * Returns the authentication tag associated with the data.
     */
    @Override
    public byte[] getTag()
    {
      return AesGcmCipher.this.tag;
    }

    /**
     * <p>
     * Sets the authentication tag associated with the data
     * </p>
     *
     * @param data
     *          the authentication tag data.
     */
    @Override
    public void setTag(byte[] data)
    {
      AesGcmCipher.this.tag = data;
    }
  }

  /**
   * <p>
   * This class implements <code>AesGcmCipher</code> encryptor using JAVA-AES
   * algorithms.
   * </p>
   */
  class GcmEncryptor extends BaseDecryptor implements MacCipher
  {
    private Cipher cipher;

    private byte[] iv = null;

    private byte[] aad = null;

    private SecretKey key = null;

    private String provider;

    /**
     * <p>
     * Constructs a new AES-GCM encryptor using the AES algorithm.
     * </p>
     * <p>
     * The constructor is denoted as <code>protected</code> to advise the user
     * that an encryptor instance should not normally be created. Instead, use the
     * <code> AesGcmCipher.createEncryptor() </code> method.
     * </p>
     *
     * @param key
     *          the initialization key
     * @param nonce
     *          the initialization context
     * @param aad
     *          the additional data
     * @param tagLength
     *          the tag length
     * @param bufferSize
     *          the buffer size
     * @param provider
     *          the provider
     *
     * @throws CryptoException
     *           if an error occurs initializing the encryptor
     */
    protected GcmEncryptor(SecretKey key, byte[] nonce,
        byte[] aad, int tagLength, int bufferSize, String provider)
        throws CryptoException
    {
      super(nonce, 16, 16, 1, 1, bufferSize);
      reversible = true;
      chained = true;
      aead = true;

      this.key = key;
      iv = nonce;
      this.aad = aad;
      this.provider = provider;
      setTagLength(tagLength);
      cipher = null;
    }

    /**
     * <p>
     * Throws a <code>CryptoException</code> since this cipher should not be used
     * in block mode.
     * </p>
     *
     * @throws Exception
     *           if the encryption method is called
     */
    @Override
    protected void processBlock() throws Exception
    {
      throw new CryptoException(
          "Fips should not call encrypt.");
    }

    /**
     * <p>
     * Updates the working encrypted data with the given new clear data.
     * </p>
     * <p>
     * This method is declared <b>protected</b> to advise the user that it should
     * not be called directly. Use the
     * <code> update(plainText, offset, length, Out, OutOffset) </code> method
     * instead.
     * </p>
     *
     * @param plainText
     *          the data to encrypt
     * @param plainTextOffset
     *          the starting offset
     * @param length
     *          the number of characters
     * @param out
     *          the <code>byte[]</code> to receive the encrypted output
     * @param outOffset
     *          the output offset
     *
     * @throws Exception
     *           if an error occurs during processing
     */
    protected int updateEncrypt(byte[] plainText,
        int plainTextOffset, int length, byte[] out, int outOffset)
        throws Exception
    {
      if (cipher == null)
      {
        String transformation = null;
        String spec = null;
        if (algorithm.equals("aes-ccm"))
        {
          transformation = "AES/CCM/NoPadding";
          spec = "javax.crypto.spec.GCMParameterSpec";
        }
        else if (algorithm.equals("aesgcm") || algorithm.equals("aes-gcm"))
        {
          transformation = "AES/GCM/NoPadding";
          spec = "javax.crypto.spec.GCMParameterSpec";
        }
        else
        {
          transformation = "ChaCha20-Poly1305";
        }
        if (provider == null)
          cipher = Cipher
              .getInstance(transformation);
        else
          cipher = Cipher.getInstance(
              transformation, provider);
        Object gcmParamSpec = transformation.startsWith("ChaCha20")
            ? new IvParameterSpec(iv) : Class.forName(spec)
            .getConstructor(
                new Class[]
                { Integer.TYPE, byte[].class })
            .newInstance(
                new Object[]
                { getTagLength(), iv });
        cipher.init(Cipher.ENCRYPT_MODE, key,
            ((AlgorithmParameterSpec) gcmParamSpec));
        Cipher.class.getMethod("updateAAD",
            new Class[]
            { byte[].class }).invoke(cipher,
            new Object[]
            { aad });
      }
      return cipher.update(plainText, plainTextOffset,
          length, out, outOffset);
    }

    /**
     * <p>
     * Finishes up the encryption step and keeps the resulting tag.
     * </p>
     *
     * @throws Exception
     *           if the tag size does not match
     */
    protected byte[] finishEncrypt(byte[] plainText,
        int plainTextOffset, int length) throws Exception
    {
      if (plainTextOffset + length > plainText.length)
      {
        throw new Exception(
            "Offset and length combination goes beyond bounds of array.");
      }

      byte[] cipherText = new byte[length];

      int offset = updateEncrypt(plainText, plainTextOffset,
          length, cipherText, 0);
      AesGcmCipher.this.tag = cipher.doFinal();
      cipher = null;

      if ((AesGcmCipher.this.tag.length - getTagLength() / 8) != (length - offset))
      {
        throw new Exception("Tag size invalid.");
      }

      // move the trailing cipher text out of the final block, leaving only the tag
      if (offset < length)
      {
        System.arraycopy(AesGcmCipher.this.tag, 0, cipherText, offset, length
            - offset);
        AesGcmCipher.this.tag = ByteStrings.copy(AesGcmCipher.this.tag, length - offset,
            AesGcmCipher.this.tag.length - (length - offset));
      }
      return cipherText;
    }

    /**
     * Updates the working data with the given new data.
     *
     * @param data
     *          the bytes to use for updating
     * @param offset
     *          the starting offset
     * @param length
     *          the number of characters in <code>data</code> to use
     * @param Out
     *          the destination <code>byte[]</code>
     * @param OutOffset
     *          the offset into <code>Out</code>
     *
     * @return the number of bytes stored in <code>Out</code>
     *
     * @throws Exception
     *           if an error occurs during processing
     */
    @Override
    public int update(byte[] data, int offset, int length,
        byte[] Out, int OutOffset) throws Exception
    {
      return updateEncrypt(data, offset, length, Out,
          OutOffset);
    }

    /**
     * <p>
     * Performs the encryption on the last bit of the plain text.
     * </p>
     * <p>
     * The resulting tag is available from <code>getTag()</code>.
     * </p>
     *
     * @param data
     *          the last set of clear text bytes to process
     * @param offset
     *          the starting index
     * @param length
     *          the number of characters in <code>data</code> to use
     *
     * @return a newly allocated <code>byte</code> array
     *
     * @throws Exception
     *           if an error occurs during processing
     */
    @Override
    public byte[] doFinal(byte[] data, int offset, int length)
        throws Exception
    {
      return finishEncrypt(data, offset, length);
    }

    /**
     * Returns the authentication tag associated with the data
     */
    @Override
    public byte[] getTag()
    {
      return AesGcmCipher.this.tag;
    }

    /**
     * <p>
     * Sets the authentication tag.
     * </p>
     */
    @Override
    public void setTag(byte[] data)
    {
      // Does nothing for Encryptor.
    }
  }
}
