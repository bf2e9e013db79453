package CalnoFen;

/**
 * This class simplifies the complexities of deriving CipherKeys or InitialVectors from Passwords and salts.
 */

public class KeyDeriver {

    private static final byte[] EMPTY_BYTES = new byte[0];

    private String algorithm = "MD5";

    private String password = "";

    private byte[] salt = new byte[0];

    /**
     * Set the hash algorithm
     * <p>
     *
     * @param algorithm the hash algorithm (e.g. MD5)
     */

    public void setAlgorithm(String algorithm) {

        this.algorithm = algorithm;

    }

    /**
     * Set the password used to generate the keys.
     * <p>
     *
     * @param password the password
     */

    public void setPassword(String password) {

        this.password = password;

    }

    /**
     * Set the salt value
     * <p>
     *
     * @param salt the salt bytes
     */

    public void setSalt(byte[] salt) {

        this.salt = salt;

    }

    /**
     * Derive keys and initial vector data using the provided password and saved salt.
     *
     * @param iterations the number of times to "stretch" the salt.
     * @param out1       the cipher key
     * @param out2       the initial vector
     * @param reverse    if true hashes the password before the previous block,
     *                   otherwise the previous block before the password
     */

    public void deriveKeys(int iterations, byte[] out1, byte[] out2, boolean reverse) throws CipherException {

        int l1, s = 0;

        /* allocate buffer */
        l1 = (out1 != null ? out1.length : 0);
        l1 += (out2 != null ? out2.length : 0);

        /* shared secret */
        byte[] buf = derivePbkdf(iterations, algorithm, password, salt, l1, reverse);

        if (out1 != null) {

            /* extract key data from buffer */
            System.arraycopy(buf, s, out1, 0, out1.length);
            s += out1.length;

        }

        if (out2 != null) {

            /* extract iv data from buffer */
            System.arraycopy(buf, s, out2, 0, out2.length);
            s += out2.length;

        }
    }

    /**
     * Derive keys and initial vector data using the provided algorithm name, password and salt data.
     *
     * @param iterations the number of times to "stretch" the salt.
     * @param algorithm  is the hashing algorithm
     * @param password   is the shared password
     * @param salt       is the salt data
     * @param l          is the amount of derived data to return
     * @param reverse    if true hashes the password before the previous block,
     *                   otherwise the previous block before the password
     */

    public static byte[] derivePbkdf(int iterations, String algorithm, String password,

                                     byte[] salt, int l, boolean reverse) throws CipherException {

        /* derived buffer */
        byte[] out;

        if (algorithm.toLowerCase().indexOf("hmac") >= 0) {

            return HashEngine.deriveHmac(algorithm, ByteStrings.stringToBytes(password), salt, iterations, l);

        }
        if (!HashEngine.isFipsMode()) {

            /* hash */
            HashEngine hash = new HashEngine();

            /* init with algorithm */
            hash.setAlgorithm(algorithm);

            /* payload */
            byte[] data = null;

            /* passphrase */
            byte[] phrase = EMPTY_BYTES;

            /* allocate phrase buffer */
            if ((password != null) && (password.length() > 0)) phrase = ByteStrings.stringToBytes(password);

            /* allocate salt buffer */
            if (salt == null) salt = EMPTY_BYTES;

            out = new byte[l];

            /* allocate data buffer */
            data = EMPTY_BYTES;

            /* state vars */
            int i, k, iter, bidx = 0, bofs = 0;

            /* offset into buffer */
            for (k = 0; k < l; ) {

                /* sample x = hash (data + password + salt) */
                hash.reset();

                /* previous block first */
                if (!reverse) hash.update(data, false);

                /* passphrase */
                hash.update(phrase, false);

                /* previous block after passphrase */
                if (reverse) hash.update(data, false);

                /* salt */
                hash.update(salt, true);

                /* hash */
                data = hash.digest();

                /* striding count */
                iter = iterations - 1;

                /* iterations */
                for (i = 0; i < iter; i++) {

                    /* sample x = hash(x) */
                    data = hash.digest(data);

                }

                /* copy block into output */
                for (; k < l && bofs < data.length; k++) out[k] = data[bofs++];

                /* next block */
                bidx++;
                bofs = 0;

            }
            /* iterations to construct K */
        } else {

            throw new CipherException("PBKDF1 is not supported in FIPS approved mode.");

        }
        return out;
    }
}
