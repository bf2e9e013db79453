package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * RSA encryption (PKCS#1 v1.5 or OAEP) and signatures (PKCS#1 v1.5 or PSS) done by the JCA.
 * Hash names are like SHA256, SHA-1, MD5.
 */
class RsaEngine
{
	private final String algorithm;
	private final String provider;
	private KeyInfo key = null;

	public RsaEngine(String algorithm, String provider)
	{
		if (!"RSA".equalsIgnoreCase(algorithm))
			throw new CipherException("Unsupported public key algorithm: " + algorithm + ".");
		this.algorithm = "RSA";
		this.provider = provider == null || provider.length() == 0 ? null : provider;
	}

	public void setKeyInfo(KeyInfo key)
	{
		this.key = key;
	}

	/** Makes a new key pair of keySize bits. */
	public void generateKeys(int keySize)
	{
		try
		{
			KeyPairGenerator g = provider == null ? KeyPairGenerator.getInstance(algorithm) : KeyPairGenerator.getInstance(algorithm, provider);
			g.initialize(keySize);
			KeyPair kp = g.generateKeyPair();
			key = new KeyInfo(kp.getPublic(), kp.getPrivate());
		}
		catch (Exception e)
		{
			throw new CipherException("Could not generate RSA keys: " + e.getMessage());
		}
	}

	/** The current key; the private half only when includePrivate. */
	public Object exportKey(boolean includePrivate)
	{
		checkKey(false);
		return new KeyInfo(key.publicKey, includePrivate ? key.privateKey : null);
	}

	public void reset()
	{
		key = null;
	}

	private void checkKey(boolean needPrivate)
	{
		if (key == null || (needPrivate ? key.privateKey == null : key.publicKey == null))
			throw new CipherException(needPrivate ? "No RSA private key is set." : "No RSA public key is set.");
	}

	private static String jcaHash(String hash)
	{
		if (hash == null || hash.length() == 0)
			return "SHA-1";
		String h = hash.toUpperCase().replace("-", "").replace("_", "");
		if (h.equals("MD5") || h.equals("MD2"))
			return h;
		if (h.startsWith("SHA") && h.length() > 3)
			return "SHA-" + h.substring(3);
		return "SHA-1";
	}

	private Cipher cipher(int opmode, boolean oaep, byte[] label, String hash, String mgfHash) throws Exception
	{
		String transform = oaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding";
		Cipher c = provider == null ? Cipher.getInstance(transform) : Cipher.getInstance(transform, provider);
		java.security.Key k = opmode == Cipher.ENCRYPT_MODE ? key.publicKey : key.privateKey;
		if (oaep)
			c.init(opmode, k, new OAEPParameterSpec(jcaHash(hash), "MGF1", new MGF1ParameterSpec(jcaHash(mgfHash == null || mgfHash.length() == 0 ? hash : mgfHash)),
				label == null || label.length == 0 ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(label)));
		else
			c.init(opmode, k);
		return c;
	}

	/**
	 * Encrypts with the public key.
	 * @param oaep OAEP padding instead of PKCS#1 v1.5
	 * @param label OAEP label (may be null)
	 * @param hash OAEP hash
	 * @param mgfHash OAEP MGF1 hash (defaults to hash)
	 */
	public byte[] encrypt(byte[] data, boolean oaep, byte[] label, String hash, String mgfHash)
	{
		checkKey(false);
		try
		{
			return cipher(Cipher.ENCRYPT_MODE, oaep, label, hash, mgfHash).doFinal(data);
		}
		catch (Exception e)
		{
			throw new CipherException("RSA encryption failed: " + e.getMessage());
		}
	}

	/** Decrypts with the private key; the parameters are those of encrypt. */
	public byte[] decrypt(byte[] data, boolean oaep, byte[] label, String hash, String mgfHash)
	{
		checkKey(true);
		try
		{
			return cipher(Cipher.DECRYPT_MODE, oaep, label, hash, mgfHash).doFinal(data);
		}
		catch (Exception e)
		{
			throw new CipherException("RSA decryption failed: " + e.getMessage());
		}
	}

	/** Decrypts what is read from the stream (length bytes, or to the end when length &lt;= 0). */
	public byte[] decryptStream(String hash, InputStream input, boolean oaep, int length)
	{
		return decrypt(read(input, length), oaep, null, hash, null);
	}

	private Signature signature(String hash, boolean pss, String mgfHash, int saltLength) throws Exception
	{
		String h = jcaHash(hash);
		Signature s;
		if (pss)
		{
			s = provider == null ? Signature.getInstance("RSASSA-PSS") : Signature.getInstance("RSASSA-PSS", provider);
			String mh = jcaHash(mgfHash == null || mgfHash.length() == 0 ? hash : mgfHash);
			int salt = saltLength >= 0 ? saltLength : MessageDigest.getInstance(h).getDigestLength();
			s.setParameter(new PSSParameterSpec(h, "MGF1", new MGF1ParameterSpec(mh), salt, 1));
		}
		else
		{
			String name = h.replace("-", "") + "withRSA";
			s = provider == null ? Signature.getInstance(name) : Signature.getInstance(name, provider);
		}
		return s;
	}

	/**
	 * Signs data with the private key.
	 * @param hash the hash algorithm
	 * @param pss PSS instead of PKCS#1 v1.5
	 * @param mgfHash PSS MGF1 hash (defaults to hash)
	 * @param saltLength PSS salt length (-1: the hash length)
	 * @param isHash data is already the hash (PKCS#1 v1.5 only)
	 */
	public byte[] encryptBlock(byte[] data, String hash, boolean pss, String mgfHash, int saltLength, boolean isHash)
	{
		checkKey(true);
		try
		{
			if (isHash)
			{
				if (pss)
					throw new CipherException("PSS signatures of a precomputed hash are not supported.");
				Cipher c = provider == null ? Cipher.getInstance("RSA/ECB/PKCS1Padding") : Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
				c.init(Cipher.ENCRYPT_MODE, key.privateKey);
				return c.doFinal(digestInfo(hash, data));
			}
			Signature s = signature(hash, pss, mgfHash, saltLength);
			s.initSign(key.privateKey);
			s.update(data);
			return s.sign();
		}
		catch (CipherException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CipherException("RSA signing failed: " + e.getMessage());
		}
	}

	/** Verifies a signature made by encryptBlock with the same parameters. */
	public boolean verifyBlock(byte[] data, String hash, byte[] signatureBytes, boolean pss, String mgfHash, int saltLength, boolean isHash)
	{
		checkKey(false);
		try
		{
			if (isHash)
			{
				if (pss)
					throw new CipherException("PSS signatures of a precomputed hash are not supported.");
				Cipher c = provider == null ? Cipher.getInstance("RSA/ECB/PKCS1Padding") : Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
				c.init(Cipher.DECRYPT_MODE, key.publicKey);
				return MessageDigest.isEqual(digestInfo(hash, data), c.doFinal(signatureBytes));
			}
			Signature s = signature(hash, pss, mgfHash, saltLength);
			s.initVerify(key.publicKey);
			s.update(data);
			return s.verify(signatureBytes);
		}
		catch (CipherException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Verifies a signature (PKCS#1 v1.5, or PSS when pss) of what is read from the stream. */
	public boolean verifyStream(InputStream input, String hash, byte[] signatureBytes, boolean pss, int length)
	{
		return verifyBlock(read(input, length), hash, signatureBytes, pss, null, -1, false);
	}

	private static byte[] read(InputStream input, int length)
	{
		try
		{
			if (length > 0)
				return input.readNBytes(length);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			input.transferTo(out);
			return out.toByteArray();
		}
		catch (java.io.IOException e)
		{
			throw new CipherException("Could not read the data: " + e.getMessage());
		}
	}

	/** The DER DigestInfo of a hash (PKCS#1 v1.5 signatures). */
	private static byte[] digestInfo(String hash, byte[] digest)
	{
		String oid;
		switch (jcaHash(hash))
		{
			case "MD5": oid = "1.2.840.113549.2.5"; break;
			case "SHA-1": oid = "1.3.14.3.2.26"; break;
			case "SHA-224": oid = "2.16.840.1.101.3.4.2.4"; break;
			case "SHA-256": oid = "2.16.840.1.101.3.4.2.1"; break;
			case "SHA-384": oid = "2.16.840.1.101.3.4.2.2"; break;
			case "SHA-512": oid = "2.16.840.1.101.3.4.2.3"; break;
			default: throw new CipherException("Unsupported hash algorithm: " + hash + ".");
		}
		ProtoWriter w = new ProtoWriter();
		w.beginSequence();
		w.beginSequence();
		w.writeOid(oid);
		w.writeNull();
		w.endSequence();
		w.writeOctetString(digest);
		w.endSequence();
		return w.toByteArray();
	}
}
