/*
 * Holds cipher settings of a 512-bit block and IV, a 256-bit default key and 20 rounds by default.
 * It passes the key, IV, counter, round count and stream count to separate encryptor and decryptor
 * objects.
 */
package CalnoFen;

public class Salsa20Engine extends PaddedCipher {
	protected long counter = 0;
	private int rounds = 0;
	private int streams = 1;

	public Salsa20Engine() {
		super();
		keySizes = new KeyParameter[] {new KeyParameter(128, 256, 128)};
		ivSizes = new KeyParameter[] {new KeyParameter(512, 512, 0)};
		blockSize = 512;
		ivSize = 512;
		keySize = 256;
		rounds = 20;
		parallelism = 1;
	}

	/**
	 * Only 8, 12 or 20 rounds are accepted, and any other value throws and leaves the current
	 * count unchanged.
	 */
	public void setRounds(int rounds) throws CryptoException {
		if (rounds != 8 && rounds != 12 && rounds != 20) {
			throw new CryptoException("The number of rounds must be 8, 12, or 20.");
		}
		this.rounds = rounds;
	}

	public void setStreams(int streams) {
		this.streams = streams;
	}

	@Override
	public void setIv(final byte[] value) {
	    iv = value.clone();
	}

	@Override
	public void generateKey() throws CryptoException {
		// keySize / 8 gives 32 random bytes for the default 256-bit key.
		setKey(DigestRegistry.randomBytes(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		setIv(DigestRegistry.randomBytes(ivSize / 8));
	}

	@Override
	public BufferedCipher createDecryptor(final byte[] key, final byte[] iv) throws CryptoException {
		return new CtrCipherStream(key, iv, nonceSize, parallelism, counter, rounds, streams);
	}

	@Override
	public BufferedCipher createEncryptor(final byte[] key, final byte[] iv) throws CryptoException {
		return new Salsa20Encryptor(key, iv, nonceSize, parallelism, counter, rounds, streams);
	}
}
