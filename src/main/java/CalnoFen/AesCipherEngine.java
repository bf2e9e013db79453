package CalnoFen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES component behind BlockCipherWrapper. Cipher modes: 0 CBC, 1 ECB, 2 OFB, 3 CFB, 4 CTS, 5 8-bit OFB, 6 GCM,
 * 7 8-bit CFB, 8 CTR, 9 XTS (the key is the data key and then the tweak key, the IV the tweak); paddings: 0 PKCS#7, 1 zeros, 2 none, 3 ANSI X9.23, 4 ISO 10126.
 * encrypt/decrypt(data, last) run over a message given in parts; finish() encrypts the input message (or the input
 * file) into the output message (or the output file, hex when UseHex). Encryption runs on the AES transform
 * BlockCipherDecryptor (GCM and XTS on the JCA), decryption on the JCA. With the IncludeIV setting the IV (a random one when
 * none is set) leads the ciphertext and is read back from it.
 */
class AesCipherEngine extends EmptyBytes
{
	boolean initializing = false;

	private static final String[] JCA_MODES = { "CBC", "ECB", "OFB", "CFB", "CTS", "OFB8", "GCM", "CFB8", "CTR" };
	/** BlockCipher's mode number and feedback size in bits for each cipher mode. */
	private static final int[][] TRANSFORM_MODES = { { 1, 128 }, { 2, 128 }, { 3, 128 }, { 4, 128 }, { 5, 128 },
		{ 3, 8 }, null, { 4, 8 }, { 6, 128 } };
	/** BlockCipher's padding number for each padding mode. */
	private static final int[] TRANSFORM_PADDINGS = { 2, 3, 1, 4, 5 };

	private final ProgressListener events;
	private boolean hexMode = false;
	private int cipherMode = 0;
	private String inputPath = "";
	private byte[] key = EMPTY_BYTES;
	private byte[] iv = EMPTY_BYTES;
	private byte[] input = EMPTY_BYTES;
	private byte[] output = EMPTY_BYTES;
	private String outputPath = "";
	private String passphrase = "";
	private boolean overwrite = false;
	private int paddingMode = 0;
	private boolean streaming = false;
	private boolean includeIv = false;

	/** The message in progress: 0 none, 1 encrypting, 2 decrypting. */
	private int direction = 0;
	private BlockCipherDecryptor encryptor;
	private Cipher cipher;
	/** XTS: the encrypted tweak of the first block. */
	private byte[] tweak;
	/** Encrypting: bytes short of a block; decrypting: the IV still to read, or the last block held for the padding. */
	private byte[] pending = EMPTY_BYTES;

	AesCipherEngine(Object events, Object owner)
	{
		super(owner);
		this.events = (events instanceof ProgressListener) ? (ProgressListener) events : null;
	}

	public void setHexMode(boolean value) { hexMode = value; }
	public void setInputPath(String value) { inputPath = (value == null) ? "" : value; }
	public void setKeyBytes(byte[] value) { key = (value == null) ? EMPTY_BYTES : value; direction = 0; }
	public void setIvBytes(byte[] value) { iv = (value == null) ? EMPTY_BYTES : value; direction = 0; }
	public void setInput(byte[] value) { input = (value == null) ? EMPTY_BYTES : value; }
	public void setOutputPath(String value) { outputPath = (value == null) ? "" : value; }
	public void setPassphrase(String value) { passphrase = (value == null) ? "" : value; }
	public void setOverwrite(boolean value) { overwrite = value; }
	public void setStreaming(boolean value) { streaming = value; }
	public String getCharset() { return charset.name(); }
	public byte[] getOutput() { return output; }

	public void setCipherMode(int value) throws EdiParseException
	{
		if (value < 0 || value > 9)
			throw new EdiParseException(201, "Invalid cipher mode: " + value + ".");
		cipherMode = value;
		direction = 0;
	}

	public void setPaddingMode(int value) throws EdiParseException
	{
		if (value < 0 || value > 4)
			throw new EdiParseException(201, "Invalid padding mode: " + value + ".");
		paddingMode = value;
		direction = 0;
	}

	@Override
	protected String getOrSetProperty(PropertyRequest request) throws EdiParseException
	{
		if (!request.is("IncludeIV"))
			return super.getOrSetProperty(request);
		if (request.isGet())
			return String.valueOf(includeIv);
		includeIv = request.getBoolean();
		return "";
	}

	/** Abandons the message in progress and clears the input and output messages. */
	public void reset() throws EdiParseException
	{
		direction = 0;
		input = EMPTY_BYTES;
		output = EMPTY_BYTES;
	}

	/** Encrypts the input message or file into the output message or file. */
	public void finish() throws EdiParseException
	{
		try
		{
			byte[] data = (inputPath.length() > 0) ? Files.readAllBytes(new File(inputPath).toPath()) : input;
			direction = 0;
			byte[] result = encrypt(data, true);
			if (hexMode)
				result = ByteStrings.toHex(result).getBytes(StandardCharsets.US_ASCII);
			if (outputPath.length() > 0)
			{
				File file = new File(outputPath);
				if (file.exists() && !overwrite)
					throw new EdiParseException(203, "The output file \"" + outputPath + "\" exists and Overwrite is not set.");
				Files.write(file.toPath(), result);
			}
			else
			{
				output = result;
			}
			if (events != null)
				events.report((long) data.length, 100);
		}
		catch (java.io.IOException e)
		{
			throw new EdiParseException(e);
		}
	}

	/** Encrypts the next part of the message; the last part is padded and ends the message. */
	public byte[] encrypt(byte[] data, boolean last) throws EdiParseException
	{
		try
		{
			byte[] prefix = EMPTY_BYTES;
			if (direction != 1)
			{
				byte[] messageIv = iv;
				if (cipherMode != 1 && messageIv.length == 0)
					messageIv = DigestRegistry.randomBytes(cipherMode == 6 ? 12 : 16);
				start(Cipher.ENCRYPT_MODE, messageIv);
				if (includeIv && cipherMode != 1)
					prefix = messageIv;
			}
			byte[] all = concat(pending, data);
			byte[] out;
			if (cipherMode == 9)
			{
				out = last ? xts(all, true) : EMPTY_BYTES;
				pending = last ? EMPTY_BYTES : ByteStrings.copy(all);
			}
			else if (cipher != null)
			{
				out = last ? cipher.doFinal(all) : cipher.update(all);
				pending = EMPTY_BYTES;
			}
			else if (last)
			{
				out = encryptor.transform(all, 0, all.length);
				pending = EMPTY_BYTES;
			}
			else
			{
				int whole = (cipherMode == 4) ? 0 : all.length - all.length % 16;
				out = new byte[whole];
				if (whole > 0)
					encryptor.encryptWithMode(all, 0, whole, out, 0);
				pending = ByteStrings.copy(all, whole, all.length - whole);
			}
			if (last)
				direction = 0;
			return concat(prefix, (out == null) ? EMPTY_BYTES : out);
		}
		catch (Exception e)
		{
			throw failed(e);
		}
	}

	/** Decrypts the next part of the message; the last part ends it and loses its padding. */
	public byte[] decrypt(byte[] data, boolean last) throws EdiParseException
	{
		try
		{
			byte[] all = concat(direction == 2 ? pending : EMPTY_BYTES, data);
			if (direction != 2)
			{
				direction = 2;
				cipher = null;
			}
			if (cipher == null)
			{
				byte[] messageIv = iv;
				if (includeIv && cipherMode != 1)
				{
					int size = (cipherMode == 6) ? 12 : 16;
					if (all.length < size && !last)
					{
						pending = ByteStrings.copy(all);
						return EMPTY_BYTES;
					}
					if (all.length < size)
						throw new EdiParseException(204, "The data is too short to hold the IV.");
					messageIv = ByteStrings.copy(all, 0, size);
					all = ByteStrings.copy(all, size, all.length - size);
				}
				start(Cipher.DECRYPT_MODE, messageIv);
			}
			boolean padded = paddingMode != 2 && cipherMode != 2 && cipherMode != 4 && cipherMode != 5 && cipherMode != 6;
			byte[] out;
			if (cipherMode == 9)
			{
				pending = last ? EMPTY_BYTES : ByteStrings.copy(all);
				if (last)
					direction = 0;
				return last ? xts(all, false) : EMPTY_BYTES;
			}
			if (last)
			{
				out = cipher.doFinal(all);
				pending = EMPTY_BYTES;
				direction = 0;
				return padded ? unpad(out) : out;
			}
			int ready = padded ? Math.max(0, (all.length - 1) / 16 * 16) : all.length;
			out = cipher.update(all, 0, ready);
			pending = ByteStrings.copy(all, ready, all.length - ready);
			return (out == null) ? EMPTY_BYTES : out;
		}
		catch (Exception e)
		{
			throw failed(e);
		}
	}

	/** Ends the message in progress after an error and returns the error to throw. */
	private EdiParseException failed(Exception e)
	{
		direction = 0;
		return (e instanceof EdiParseException) ? (EdiParseException) e : new EdiParseException(e);
	}

	/** Starts a message in the given direction with the given IV. */
	private void start(int mode, byte[] messageIv) throws Exception
	{
		if (key.length == 0)
			throw new EdiParseException(205, "No key is set.");
		pending = EMPTY_BYTES;
		encryptor = null;
		cipher = null;
		if (cipherMode == 9)
		{
			if (key.length != 32 && key.length != 64)
				throw new EdiParseException(201, "XTS needs two AES keys of the same size (32 or 64 bytes).");
			int half = key.length / 2;
			Cipher tweakCipher = Cipher.getInstance("AES/ECB/NoPadding");
			tweakCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, half, half, "AES"));
			tweak = tweakCipher.doFinal(java.util.Arrays.copyOf(messageIv, 16));
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, 0, half, "AES"));
		}
		else if (mode == Cipher.ENCRYPT_MODE && cipherMode != 6)
		{
			encryptor = new BlockCipherDecryptor(key, (cipherMode == 1) ? null : messageIv, TRANSFORM_MODES[cipherMode][0],
				TRANSFORM_PADDINGS[paddingMode], TRANSFORM_MODES[cipherMode][1]);
		}
		else
		{
			cipher = Cipher.getInstance("AES/" + JCA_MODES[cipherMode] + "/NoPadding");
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			if (cipherMode == 1)
				cipher.init(mode, spec);
			else if (cipherMode == 6)
				cipher.init(mode, spec, new GCMParameterSpec(128, messageIv));
			else
				cipher.init(mode, spec, new IvParameterSpec(messageIv));
		}
		direction = (mode == Cipher.ENCRYPT_MODE) ? 1 : 2;
	}

	/** XTS (IEEE 1619) over a whole message of at least one block, with ciphertext stealing for a last partial block. */
	private byte[] xts(byte[] data, boolean encrypt) throws Exception
	{
		int length = data.length, rest = length % 16;
		if (length < 16)
			throw new EdiParseException(204, "XTS needs at least one block of data.");
		byte[] out = new byte[length];
		byte[] t = tweak.clone();
		int whole = (rest == 0) ? length : length - 16 - rest;
		for (int at = 0; at < whole; at += 16)
		{
			xtsBlock(data, at, out, at, t);
			nextTweak(t);
		}
		if (rest > 0)
		{
			byte[] next = t.clone();
			nextTweak(next);
			byte[] stolen = new byte[16], last = new byte[16];
			xtsBlock(data, whole, stolen, 0, encrypt ? t : next);
			System.arraycopy(data, whole + 16, last, 0, rest);
			System.arraycopy(stolen, rest, last, rest, 16 - rest);
			System.arraycopy(stolen, 0, out, whole + 16, rest);
			xtsBlock(last, 0, out, whole, encrypt ? next : t);
		}
		return out;
	}

	private void xtsBlock(byte[] in, int inOffset, byte[] out, int outOffset, byte[] t) throws Exception
	{
		byte[] block = new byte[16];
		for (int i = 0; i < 16; i++)
			block[i] = (byte) (in[inOffset + i] ^ t[i]);
		block = cipher.doFinal(block);
		for (int i = 0; i < 16; i++)
			out[outOffset + i] = (byte) (block[i] ^ t[i]);
	}

	/** Multiplies the tweak by x in GF(2^128) (little-endian, x^128 = x^7 + x^2 + x + 1). */
	private static void nextTweak(byte[] t)
	{
		int carry = 0;
		for (int i = 0; i < 16; i++)
		{
			int v = ((t[i] & 0xff) << 1) | carry;
			carry = v >>> 8;
			t[i] = (byte) v;
		}
		if (carry != 0)
			t[0] ^= (byte) 0x87;
	}

	/** Removes the padding that BlockCipher's transform added to the last block. */
	private byte[] unpad(byte[] data) throws EdiParseException
	{
		int count;
		if (paddingMode == 1)
		{
			count = 0;
			while (count < 16 && count < data.length && data[data.length - 1 - count] == 0)
				count++;
		}
		else
		{
			count = (data.length == 0) ? 0 : data[data.length - 1] & 0xff;
			boolean valid = count >= 1 && count <= 16 && count <= data.length;
			for (int i = 1; valid && paddingMode == 0 && i <= count; i++)
				valid = data[data.length - i] == (byte) count;
			if (!valid)
				throw new EdiParseException(206, "Invalid padding.");
		}
		return ByteStrings.copy(data, 0, data.length - count);
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		if (a.length == 0)
			return b;
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
