package CalnoFen;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A factory class for getting new Cipher engines for the given algorithm. This
 * class supports AES, Triple DES, DES, Blowfish, RC2 and RC4.
 */
class JceSymmetricAlgorithm extends BaseCipher {
    private KeyGenerator keyGenerator = null;

    // Name of algorithm. Can be BLOWFISH, 3DES, TRIPLEDES, AES, DES, RC2, or ARCFOUR.
    private String algorithm;

    // Provider name, like SunJCE
    private String provider;

    // For creating IVs
    private RandomSource random;

    /**
     * Creates a factory to implement the given algorithm. Both Rc4 and Arcfour mean the same algorithm.
     * 
     * @param algorithm name of algorithm: BLOWFISH, 3DES, TRIPLEDES, AES, DES, RC2, or ARCFOUR
     * @param provider name of JCE provider such as "SunJCE"
     */
    public JceSymmetricAlgorithm(final String algorithm, final String provider) {
        this.algorithm = algorithm.toUpperCase();
        this.provider = provider;

        if (this.algorithm.equals("AES")) {
            this.keySizes = new KeyParameter[] {
                new KeyParameter(128, 256, 64) };
            this.blockSizes = new KeyParameter[] {
                new KeyParameter(128, 128, 0) };
            this.blockSize = 128;
            this.feedbackSize = 128;
            this.keySize = 256;
            this.mode = 1;
            this.padding = 1;
        } else
            if (this.algorithm.equals("3DES") || this.algorithm.equals("TRIPLEDES")) {
                this.algorithm = "DESede";
                this.keySizes = new KeyParameter[] {
                    new KeyParameter(128, 192, 64) };
                this.keySize = 128;
                this.blockSize = 64;
                this.feedbackSize = 64;
                this.mode = 1;
                this.padding = 1;
            } else
                if (this.algorithm.equals("DES")) {
                    this.keySizes = new KeyParameter[] {
                        new KeyParameter(64, 64, 0) };
                    this.blockSizes = new KeyParameter[] {
                        new KeyParameter(64, 64, 0) };
                    this.blockSize = 64;
                    this.feedbackSize = 64;
                    this.keySize = 64;
                    this.mode = 1;
                    this.padding = 1;
                } else
                    if (this.algorithm.equals("BLOWFISH")) {
                        this.keySizes = new KeyParameter[] {
                            new KeyParameter(
                                EmptyBytes.allowShortKeys ? 32 : 112, 448, 1) };
                        this.blockSizes = new KeyParameter[] {
                            new KeyParameter(64, 64, 0) };
                        this.blockSize = 64;
                        this.feedbackSize = 64;
                        this.keySize = 128;
                        this.mode = 1;
                        this.padding = 1;
                    } else
                        if (this.algorithm.equals("RC2")) {
                            this.keySizes = new KeyParameter[] {
                                new KeyParameter(
                                    EmptyBytes.allowShortKeys ? 8 : 112, 128, 8) };
                            this.blockSizes = new KeyParameter[] {
                                new KeyParameter(64, 64, 0) };
                            this.blockSize = 64;
                            this.feedbackSize = 64;
                            this.keySize = 128;
                            this.mode = 1;
                            this.padding = 1;
                        } else
                            if (this.algorithm.equals("RC4") || this.algorithm.equals("ARCFOUR")) {
                                this.algorithm = "ARCFOUR";

                                this.keySizes = new KeyParameter[] {
                                    new KeyParameter(
                                        EmptyBytes.allowShortKeys ? 8 : 112, 2048, 8) };
                                this.blockSizes = new KeyParameter[] {
                                    new KeyParameter(8, 2048, 8) };
                                this.blockSize = 64;
                                this.feedbackSize = 64;
                                this.keySize = 128;
                                this.mode = 2;
                                this.padding = 1;
                            }

        random = new RandomSource(true, provider, null);
    }

    /**
     * Generates key.
     */
    @Override
	public void generateKey() throws CryptoException {
        if (keyGenerator == null) {
            try {
                if (provider != null)
                    keyGenerator = KeyGenerator.getInstance(algorithm, provider);
                else
                    keyGenerator = KeyGenerator.getInstance(algorithm);
            } catch (final Exception e) {
                throw new CryptoException(e.getMessage());
            }

            keyGenerator.init(keySize);
        }

        setKey(keyGenerator.generateKey().getEncoded());
    }

    /**
     * Generates random IV.
     */
    @Override
	public void generateIv() throws CryptoException {
        final byte[] initialVector = new byte[blockSize / 8];

        random.fillBytes(initialVector);
        setIv(initialVector);
    }

    /**
     * Create an encryptor object that uses the given key and IV. 
     */
    @Override
	public BufferedCipher createEncryptor(final byte[] key, final byte[] iv) throws CryptoException {
        return new Encryptor(key, iv, mode, padding, blockSize / 8, feedbackSize, algorithm, provider);
    }

    /**
     * Create a decryptor object that uses the given key and IV. 
     */
    @Override
	public BufferedCipher createDecryptor(final byte[] key, final byte[] iv) throws CryptoException {
        return new Decryptor(key, iv, mode, padding, blockSize / 8, feedbackSize, algorithm, provider);
    }

    /**
     * Returns the transformation string suitable for invoking Cipher.getInstance. 
     * 
     * @param algorithm Like DES, TripleDES, RC2, Blowfish. If AES, the mode is 5 and the provider is BCFIPS, then AES/CBC/CS3Padding is returned. 
     * @param modeNumber mode number, such as 1 for CBC.
     * @param paddingNumber padding number, such as 2 for PKCS5.
     * @param feedbackSize number of bits in feedback mode
     * @param provider Like BCFIPS or SunJCE
     */
    public static String getTransformation(String algorithm, final int modeNumber, final int paddingNumber, final int feedbackSize,
            final String provider) {
        if (algorithm.equalsIgnoreCase("aes") && modeNumber == 5 && "BCFIPS".equals(provider))
            return "AES/CBC/CS3Padding";
        else if (algorithm.equalsIgnoreCase("aes-gcm") || algorithm.equalsIgnoreCase("aesgcm"))
            return "AES/GCM/NoPadding";
        else if (algorithm.equalsIgnoreCase("aesccm"))
            return "AES/CCM/NoPadding";
        else if (algorithm.equalsIgnoreCase("RC4") || algorithm.equalsIgnoreCase("ARCFOUR"))
            return "ARCFOUR/ECB/NoPadding";

        if (algorithm.equalsIgnoreCase("3DES") || algorithm.equalsIgnoreCase("TRIPLEDES"))
            algorithm = "DESede";

        if (modeNumber == 4)
            return algorithm + "/" + getModeName(modeNumber) + feedbackSize + "/" + getPaddingName(paddingNumber,
                    provider);
        else if (modeNumber == 3)
            return algorithm + "/" + getModeName(modeNumber) + feedbackSize + "/NoPadding";
        else
            return algorithm + "/" + getModeName(modeNumber) + "/" + getPaddingName(paddingNumber, provider);
    }

    /**
     * Convert mode number to mode name.
     * 
     * @param modeNumber mode number, such as 1 for CBC
     * @return name of mode
     */
    public static String getModeName(final int modeNumber) {
        switch (modeNumber) {
            case 1:
                return "CBC";
            case 2:
                return "ECB";
            case 3:
                return "OFB";
            case 4:
                return "CFB";
            case 5:
                return "CTS";
            case 6:
                return "CTR";
            default:
                return "";
        }
    }

    /**
     * Convert padding number to padding name.
     * 
     * @param paddingNumber padding number, such as 1 for no padding
     * @param provider Like SunJCE
     * @return name of padding
     */
    public static String getPaddingName(final int paddingNumber, final String provider) {
        switch (paddingNumber) {
            case 1:
                return "NoPadding";
            case 2:
                if (provider == null)
                    return "PKCS5Padding";
                else
                    return "PKCS7Padding";
            case 3:
                return "Zeros";
            case 4:
                return "X9.23Padding";
            case 5:
                if (provider != null && provider.equals("BCFIPS"))
                    return "ISO10126-2Padding";

                return "ISO10126Padding";
            default:
                return "";
        }
    }

    /**
     * Wrapper around JCE's Cipher object for decrypting data.
     */
    class Decryptor extends BaseDecryptor {
        // Decryption object
        private Cipher cipher = null;

        // Name of algorithm
        private String algorithm;

        // Name of algorithm transformation
        private String transformation;

        // Provider of algorithm
        private String provider;

        // Key
        private byte[] key;

        /**
         * Construct a decryptor using given key, IV, algorithm, mode and padding.
         * 
         * @param key to use
         * @param iv to use
         * @param mode mode number, such as 1 for CBC
         * @param padding padding number, such as 2 for PKCS5
         * @param blockSize in bytes of the algorithm
         * @param feedbackSize number of bits in feedback mode
         * @param algorithm is the algorithm name
         * @param provider like SunJCE
         * @exception CryptoException if error
         */
        Decryptor(final byte[] key, final byte[] iv, final int mode, final int padding, final int blockSize,
                final int feedbackSize, final String algorithm, final String provider) throws CryptoException {
            super(iv, blockSize, blockSize, mode, padding, feedbackSize);

            this.algorithm = algorithm;
            this.transformation = JceSymmetricAlgorithm.getTransformation(algorithm, mode, padding, feedbackSize,
                    provider);

            if (algorithm.equalsIgnoreCase("arcfour"))
                this.mode = 2;

            if (algorithm.equalsIgnoreCase("DESede") && key.length == 16) {
                // Use EDE scheme
                this.key = new byte[24];
                System.arraycopy(key, 0, this.key, 0, 16);
                System.arraycopy(key, 0, this.key, 16, 8);
            } else
                this.key = key;

            this.provider = provider;
        }

        @Override
        protected void processBlock() throws Exception {
            throw new AsnException("Fips should not call decrypt.");
        }

        @Override
        public int update(final byte[] inputBuffer, final int inputOffset, final int inputLen, final byte[] outputBuffer,
                final int outputOffset) throws Exception {
            initCipher();
            final byte[] clear = cipher.update(inputBuffer, inputOffset, inputLen);
            if (clear == null)
                return 0;

            // Copy to output
            System.arraycopy(clear, 0, outputBuffer, outputOffset, clear.length);

            return clear.length;
        }

        @Override
        public byte[] doFinal(final byte[] inputBuffer, final int inputOffset, final int inputLen) throws Exception {
            initCipher();
            final byte[] clear = cipher.doFinal(inputBuffer, inputOffset, inputLen);
            return clear;
        }

        /**
         * Initialize the cipher using the algorithm, key, IV, etc.
         * 
         * @exception Exception if error, such as unknown provider
         */
        private void initCipher() throws Exception {
            if (cipher != null) // Only need to do once
                return;

            if (provider != null)
                cipher = Cipher.getInstance(transformation, provider);
            else
                cipher = Cipher.getInstance(transformation);

            // RC4 has no IV
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm),
                    mode == 2 ? null : new IvParameterSpec(iv));
        }
    }

    /**
     * Wrapper around JCE's Cipher object for encrypting data.
     */
    class Encryptor extends BaseDecryptor {
        // Encryption object
        private Cipher cipher = null;

        // Name of algorithm
        private String algorithm;

        // Name of algorithm transformation
        private String transformation;

        // Provider of algorithm
        private String provider;

        // Key
        private byte[] key;

        /**
         * Construct an encryptor using given key, IV, algorithm, mode and padding.
         * 
         * @param key to use
         * @param iv to use
         * @param mode mode number, such as 1 for CBC
         * @param padding padding number, such as 2 for PKCS5
         * @param blockSize in bytes of the algorithm
         * @param feedbackSize number of bits in feedback mode
         * @param algorithm is the algorithm name
         * @param provider like SunJCE
         * @exception CryptoException if error
         */
        Encryptor(final byte[] key, final byte[] iv, final int mode, final int padding, final int blockSize,
                final int feedbackSize, final String algorithm, final String provider) throws CryptoException {
            super(iv, blockSize, blockSize, mode, padding, feedbackSize);

            this.algorithm = algorithm;
            this.transformation = JceSymmetricAlgorithm.getTransformation(algorithm, mode, padding, feedbackSize,
                    provider);

            if (algorithm.equalsIgnoreCase("arcfour"))
                this.mode = 2;

            if (algorithm.equalsIgnoreCase("DESede") && key.length == 16) {
                // Use EDE scheme
                this.key = new byte[24];
                System.arraycopy(key, 0, this.key, 0, 16);
                System.arraycopy(key, 0, this.key, 16, 8);
            } else
                this.key = key;

            this.provider = provider;
        }

        @Override
        protected void processBlock() throws Exception {
            throw new AsnException("Fips should not call encrypt.");
        }

        @Override
        public int update(final byte[] inputBuffer, final int inputOffset, final int inputLen, final byte[] outputBuffer,
                final int outputOffset) throws Exception {
            initCipher();
            final byte[] encrypted = cipher.update(inputBuffer, inputOffset, inputLen);
            if (encrypted == null)
                return 0;

            // Copy to output
            System.arraycopy(encrypted, 0, outputBuffer, outputOffset, encrypted.length);

            return encrypted.length;
        }

        @Override
        public byte[] doFinal(final byte[] inputBuffer, final int inputOffset, final int inputLen) throws Exception {
            initCipher();
            final byte[] encrypted = cipher.doFinal(inputBuffer, inputOffset, inputLen);
            return encrypted;
        }

        /**
         * Initialize the cipher using the algorithm, key, IV, etc.
         * 
         * @exception Exception if error, such as unknown provider
         */
        private void initCipher() throws Exception {
            if (cipher != null) // Only need to do once
                return;

            if (provider != null)
                cipher = Cipher.getInstance(transformation, provider);
            else
                cipher = Cipher.getInstance(transformation);
                // RC4 has no IV
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm),
                    mode == 2 ? null : new IvParameterSpec(iv));
        }
    }

}
