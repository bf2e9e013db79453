/*
 * Performs ML-KEM key generation, encapsulation and decapsulation, with all sizes taken from the
 * MlKemParameters given at construction. Key generation expands a seed into an MlKemKeys holding
 * the matrix seed and matrix, secret and public vectors, public key hash and implicit secret, then
 * serializes them. Encapsulation hashes random bytes with the public key hash into 64 bytes, whose
 * second half seeds the noise for encrypt and whose first half is the shared secret. Decapsulation
 * decrypts, repeats that derivation and encryption, and compares the ciphertexts before choosing
 * its result. Polynomial sampling, NTT and encoding are delegated to PolyCodec and PolyMath.
 */
package CalnoFen;

class MlKemEngine {

    private final MlKemParameters params;

    public MlKemEngine(MlKemParameters params) {
        this.params = params;
    }

    /**
     * The seed must be exactly 64 bytes: expandSeed uses the first 32 for matrix and noise
     * derivation and keeps the last 32 as the implicit secret. Index 0 of the result is the
     * private key, index 1 the public key.
     */
    public byte[][] generateKeyPair(byte[] seed) throws ConnectionException {
        checkLength(seed, 64, "seed");
        MlKemKeys keys = expandSeed(seed);
        return new byte[][]{encodePrivateKey(keys), encodePublicKey(keys)};
    }

    /**
     * Returns the ciphertext at index 0 and the 32-byte shared secret at index 1; both inputs are
     * length-checked before the public key is decoded.
     */
    public byte[][] encapsulate(byte[] publicKey, byte[] random) throws ConnectionException {
        if (publicKey == null || publicKey.length != params.publicKeyLength) {
            throw new ConnectionException("Invalid ML-KEM public key length.");
        }
        checkLength(random, 32, "random");
        MlKemKeys keys = decodePublicKey(publicKey);
        byte[] message = new byte[64];
        byte[] kr = new byte[64];
        byte[] ciphertext = new byte[params.ciphertextLength];

        System.arraycopy(random, 0, message, 0, 32);
        System.arraycopy(keys.publicKeyHash, 0, message, 32, 32);
        // Bytes 0 to 31 of kr become the shared secret, and bytes 32 to 63 are the noise seed,
        // which is why encrypt receives offset 32.
        PolyCodec.hash512(kr, message, 0, message.length);
        encrypt(ciphertext, random, kr, 32, keys);
        return new byte[][]{ciphertext, copyOfRange(kr, 0, 32)};
    }

    public byte[] decapsulate(byte[] privateKey, byte[] ciphertext) throws ConnectionException {
        if (privateKey == null || privateKey.length != params.privateKeyLength) {
            throw new ConnectionException("Invalid ML-KEM private key length.");
        }
        if (ciphertext == null || ciphertext.length != params.ciphertextLength) {
            throw new ConnectionException("Invalid ML-KEM ciphertext length.");
        }
        MlKemKeys keys = decodePrivateKey(privateKey);
        // implicit rejection: returned when the re-encrypted ciphertext does not match
        byte[] fallback = hash(keys.implicitSecret, ciphertext);
        byte[] message = decrypt(ciphertext, keys);
        byte[] combined = new byte[64];
        byte[] kr = new byte[64];
        System.arraycopy(message, 0, combined, 0, 32);
        System.arraycopy(keys.publicKeyHash, 0, combined, 32, 32);
        // This repeats the derivation in encapsulate, so a ciphertext made from the matching
        // public key and message re-encrypts to the same bytes.
        PolyCodec.hash512(kr, combined, 0, combined.length);
        byte[] reencrypted = new byte[params.ciphertextLength];
        encrypt(reencrypted, message, kr, 32, keys);
        if (constantTimeEquals(ciphertext, reencrypted)) {
            return copyOfRange(kr, 0, 32);
        }
        return fallback;
    }

    /**
     * The first 32 seed bytes plus one rank byte (33 bytes) are hashed to 64 bytes: the first half
     * is the matrix seed, the second the noise seed. Secret polynomials take nonces 0 to rank-1
     * and public ones rank to 2*rank-1.
     */
    private MlKemKeys expandSeed(byte[] seed) {
        MlKemKeys keys = new MlKemKeys(params);
        byte[] extendedSeed = new byte[33];
        byte[] rho = new byte[64];
        byte[] noiseSeed = new byte[32];
        System.arraycopy(seed, 0, extendedSeed, 0, 32);
        extendedSeed[32] = (byte) params.rank;
        PolyCodec.hash512(rho, extendedSeed, 0, extendedSeed.length);
        System.arraycopy(rho, 0, keys.matrixSeed, 0, 32);
        System.arraycopy(rho, 32, noiseSeed, 0, 32);
        keys.matrixA = PolyCodec.generateMatrix(params, keys.matrixSeed);

        int nonce = 0;
        for (int i = 0; i < params.rank; i++) {
            PolyCodec.samplePoly(keys.secret.elements[i], params, noiseSeed, nonce++, true);
            PolyMath.ntt(keys.secret.elements[i]);
        }
        for (int i = 0; i < params.rank; i++) {
            PolyCodec.samplePoly(keys.error.elements[i], params, noiseSeed, nonce++, true);
            PolyMath.ntt(keys.error.elements[i]);
        }
        PolyCodec.computeT(keys.error, keys.matrixA, keys.secret, params.rank);
        System.arraycopy(seed, 32, keys.implicitSecret, 0, 32);
        // The public key must be encoded and hashed before encodePrivateKey, which copies both
        // into the private key.
        keys.encodedPublicKey = encodePublicKey(keys);
        PolyCodec.hash256(keys.publicKeyHash, keys.encodedPublicKey, 0, keys.encodedPublicKey.length);
        keys.encodedPrivateKey = encodePrivateKey(keys);
        return keys;
    }

    /**
     * Layout: the encoded vector, MlKemParameters.size(rank) bytes, followed by the 32-byte matrix
     * seed.
     */
    private byte[] encodePublicKey(MlKemKeys keys) {
        byte[] encoded = new byte[params.publicKeyLength];
        PolyCodec.encodeVector(encoded, 0, keys.error);
        System.arraycopy(keys.matrixSeed, 0, encoded, MlKemParameters.size(params.rank), 32);
        return encoded;
    }

    /**
     * Layout: secret vector, full public key, 32-byte public key hash, 32-byte implicit secret;
     * decodePrivateKey reads the same offsets.
     */
    private byte[] encodePrivateKey(MlKemKeys keys) {
        byte[] encoded = new byte[params.privateKeyLength];
        int offset = 0;
        PolyCodec.encodeVector(encoded, offset, keys.secret);
        offset += MlKemParameters.size(params.rank);
        System.arraycopy(keys.encodedPublicKey, 0, encoded, offset, keys.encodedPublicKey.length);
        offset += keys.encodedPublicKey.length;
        System.arraycopy(keys.publicKeyHash, 0, encoded, offset, keys.publicKeyHash.length);
        offset += keys.publicKeyHash.length;
        System.arraycopy(keys.implicitSecret, 0, encoded, offset, keys.implicitSecret.length);
        return encoded;
    }

    /**
     * The matrix is regenerated from the trailing seed and the hash is recomputed over the given
     * bytes; a bad vector encoding throws.
     */
    private MlKemKeys decodePublicKey(byte[] encoded) throws ConnectionException {
        MlKemKeys keys = new MlKemKeys(params);
        if (!PolyCodec.decodeVector(keys.error, encoded, 0)) {
            throw new ConnectionException("Invalid ML-KEM public key polynomial encoding.");
        }
        System.arraycopy(encoded, MlKemParameters.size(params.rank), keys.matrixSeed, 0, 32);
        keys.matrixA = PolyCodec.generateMatrix(params, keys.matrixSeed);
        keys.encodedPublicKey = new byte[encoded.length];
        System.arraycopy(encoded, 0, keys.encodedPublicKey, 0, encoded.length);
        PolyCodec.hash256(keys.publicKeyHash, encoded, 0, encoded.length);
        return keys;
    }

    /**
     * The embedded public key is decoded again to rebuild the public vector and matrix, while the
     * stored hash and implicit secret are copied from the key bytes.
     */
    private MlKemKeys decodePrivateKey(byte[] encoded) throws ConnectionException {
        MlKemKeys keys = new MlKemKeys(params);
        int offset = 0;
        if (!PolyCodec.decodeVector(keys.secret, encoded, offset)) {
            throw new ConnectionException("Invalid ML-KEM private key vector encoding.");
        }
        offset += MlKemParameters.size(params.rank);
        keys.encodedPublicKey = copyOfRange(encoded, offset, params.publicKeyLength);
        offset += params.publicKeyLength;
        MlKemKeys publicKeys = decodePublicKey(keys.encodedPublicKey);
        for (int i = 0; i < params.rank; i++) {
            keys.error.elements[i].set(publicKeys.error.elements[i]);
        }
        keys.matrixA = publicKeys.matrixA;
        System.arraycopy(encoded, offset, keys.publicKeyHash, 0, 32);
        offset += 32;
        System.arraycopy(encoded, offset, keys.implicitSecret, 0, 32);
        return keys;
    }

    /**
     * The 32 noise bytes start at noiseOffset. Nonces 0 to rank-1 sample r (moved to NTT form),
     * rank to 2*rank-1 sample e1, and 2*rank samples e2. The ciphertext holds u at eta1 bits per
     * coefficient, then v at eta2 bits from offset compressedSize(rank, eta1).
     */
    private void encrypt(byte[] ciphertext, byte[] message, byte[] noiseSeed, int noiseOffset, MlKemKeys keys) {
        PolyVector rvec = new PolyVector(params.rank);
        PolyVector evec = new PolyVector(params.rank);
        PolyVector uvec = new PolyVector(params.rank);
        Poly v = new Poly();
        Poly e2 = new Poly();
        byte[] seed = copyOfRange(noiseSeed, noiseOffset, 32);
        int nonce = 0;
        for (int i = 0; i < params.rank; i++) {
            PolyCodec.samplePoly(rvec.elements[i], params, seed, nonce++, true);
            PolyMath.ntt(rvec.elements[i]);
        }
        PolyMath.innerProduct(v, keys.error, rvec);
        PolyMath.invNtt(v);
        PolyCodec.mulMatrix(uvec, keys.matrixA, rvec, params.rank);
        for (int i = 0; i < params.rank; i++) {
            PolyCodec.samplePoly(evec.elements[i], params, seed, nonce++, false);
        }
        PolyCodec.addVectors(uvec, evec);
        PolyCodec.reduceVector(uvec, params.eta1);
        encodeVector(ciphertext, 0, uvec, params.eta1);
        PolyCodec.samplePoly(e2, params, seed, nonce, false);
        PolyMath.add(v, e2);
        loadMessage(v, message);
        PolyMath.compress(v, params.eta2);
        PolyMath.encodePoly(ciphertext, MlKemParameters.compressedSize(params.rank, params.eta1), v, params.eta2);
    }

    /**
     * Reads u and v at the widths used by encrypt, subtracts the secret-times-u product from v,
     * then compresses each coefficient to one bit, so 256 coefficients give the 32 message bytes.
     */
    private byte[] decrypt(byte[] ciphertext, MlKemKeys keys) {
        PolyVector uvec = decodeVector(ciphertext, 0, params.rank, params.eta1);
        Poly v = new Poly();
        Poly mask = new Poly();
        PolyMath.decodePoly(v, ciphertext, MlKemParameters.compressedSize(params.rank, params.eta1), params.eta2);
        PolyMath.decompress(v, params.eta2);
        PolyMath.innerProduct(mask, keys.secret, uvec);
        PolyMath.invNtt(mask);
        PolyMath.subtract(v, mask);
        PolyMath.compress(v, 1);
        byte[] message = new byte[32];
        PolyMath.encodePoly(message, 0, v, 1);
        return message;
    }

    /**
     * Each polynomial occupies bits*256/8 bytes, e.g. 320 bytes at 10 bits; each is decompressed
     * and put in NTT form so innerProduct can pair it with the secret vector.
     */
    private PolyVector decodeVector(byte[] bytes, int offset, int count, int bits) {
        PolyVector vec = new PolyVector(count);
        int step = (bits * 256) / 8;
        for (int i = 0; i < count; i++) {
            PolyMath.decodePoly(vec.elements[i], bytes, offset + (i * step), bits);
            PolyMath.decompress(vec.elements[i], bits);
            PolyMath.ntt(vec.elements[i]);
        }
        return vec;
    }

    private void encodeVector(byte[] out, int offset, PolyVector vec, int bits) {
        int step = (bits * 256) / 8;
        for (int i = 0; i < vec.elements.length; i++) {
            PolyMath.encodePoly(out, offset + (i * step), vec.elements[i], bits);
        }
    }

    // every set message bit adds 1665 to its coefficient
    private void loadMessage(Poly poly, byte[] message) {
        // Byte k covers coefficients 8k to 8k+7, least significant bit first; e.g. a first byte of
        // 0x05 touches coefficients 0 and 2. Exactly 32 message bytes are read.
        int index = 0;
        for (int i = 0; i < 256; i += 8) {
            int value = message[index++] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                if (((value >>> bit) & 1) != 0) {
                    poly.coefficients[i + bit] = PolyMath.reduce(poly.coefficients[i + bit] + 1665);
                }
            }
        }
    }

    /**
     * Hashes first followed by second into 32 bytes; decapsulate passes the implicit secret and
     * the received ciphertext.
     */
    private byte[] hash(byte[] first, byte[] second) {
        byte[] input = new byte[first.length + second.length];
        byte[] out = new byte[32];
        System.arraycopy(first, 0, input, 0, first.length);
        System.arraycopy(second, 0, input, first.length, second.length);
        HashUtil.hash(out, 0, out.length, input, 0, input.length);
        return out;
    }

    private static void checkLength(byte[] bytes, int length, String name)
            throws ConnectionException {
        if (bytes == null || bytes.length != length) {
            throw new ConnectionException("Invalid ML-KEM " + name + " length.");
        }
    }

    /**
     * The third argument is a count, not an end index: (kr, 0, 32) gives bytes 0 to 31 and
     * (noiseSeed, 32, 32) gives bytes 32 to 63.
     */
    private static byte[] copyOfRange(byte[] bytes, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    /**
     * Null or unequal lengths return false at once; otherwise every byte pair is XORed into
     * difference, so the loop reads all bytes even after a mismatch.
     */
    public static boolean constantTimeEquals(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        int difference = 0;
        for (int i = 0; i < a.length; i++) {
            difference |= a[i] ^ b[i];
        }
        return difference == 0;
    }
}
