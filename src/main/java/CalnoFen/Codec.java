package CalnoFen;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Key and container helpers: PEM decoding, loading PEM keys and PBES2 (PKCS#5 v2)
 * encryption as used by PKCS#8 and PKCS#12 files.
 */
final class Codec
{
	private Codec()
	{
	}

	/**
	 * Decodes PEM text: the base64 between the BEGIN and END lines of the label (or the whole
	 * text when it has no such lines).
	 */
	static byte[] decodePem(String pem, String label)
	{
		String text = pem;
		String begin = "-----BEGIN " + label + "-----";
		int b = text.indexOf(begin);
		if (b >= 0)
		{
			int e = text.indexOf("-----END " + label + "-----", b);
			if (e < 0)
				throw new AsnException(446, "PEM data has no END line for " + label + ".");
			text = text.substring(b + begin.length(), e);
		}
		else if (text.indexOf("-----BEGIN ") >= 0)
		{
			int s = text.indexOf('\n', text.indexOf("-----BEGIN "));
			int e = text.indexOf("-----END ");
			if (s < 0 || e < 0)
				throw new AsnException(446, "Invalid PEM data.");
			text = text.substring(s + 1, e);
		}
		try
		{
			return Base64.getMimeDecoder().decode(text.trim());
		}
		catch (IllegalArgumentException ex)
		{
			throw new AsnException(446, "Invalid PEM data: " + ex.getMessage());
		}
	}

	/** Loads a PEM public key ("PUBLIC KEY") or private key ("PRIVATE KEY", PKCS#8) into key. */
	static void loadKey(KeyInfo key, String pem)
	{
		boolean isPrivate = pem.indexOf("PRIVATE KEY-----") >= 0;
		byte[] der = decodePem(pem, isPrivate ? "PRIVATE KEY" : "PUBLIC KEY");
		Encoder d = new Encoder(der);
		d.beginSequence();
		if (isPrivate)
			d.readInteger();
		d.beginSequence();
		String oid = d.readOid();
		String alg;
		switch (oid)
		{
			case "1.2.840.113549.1.1.1": alg = "RSA"; break;
			case "1.2.840.10040.4.1": alg = "DSA"; break;
			case "1.2.840.10045.2.1": alg = "EC"; break;
			case "1.3.101.112": alg = "Ed25519"; break;
			case "1.3.101.113": alg = "Ed448"; break;
			default: throw new AsnException(446, "Unsupported key algorithm " + oid + ".");
		}
		try
		{
			KeyFactory f = KeyFactory.getInstance(alg);
			key.algorithm = alg;
			if (isPrivate)
			{
				PrivateKey k = f.generatePrivate(new PKCS8EncodedKeySpec(der));
				key.privateKey = k;
			}
			else
			{
				PublicKey k = f.generatePublic(new X509EncodedKeySpec(der));
				key.publicKey = k;
			}
		}
		catch (Exception e)
		{
			throw new AsnException(446, "Invalid " + alg + " key: " + e.getMessage());
		}
	}

	/** Loads a PEM private key (PKCS#8) into the certificate's key. */
	static void importPrivateKey(SigningCertificate certificate, String pem)
	{
		loadKey(certificate.key, pem);
	}

	/**
	 * PBES2 encryption or decryption: the key comes from PBKDF2 with the HMAC (e.g. hmacsha256)
	 * over the UTF-8 password, the salt and the iteration count; the cipher is AES-128-CBC,
	 * AES-192-CBC, AES-256-CBC or DES-EDE3-CBC with PKCS#7 padding and the given IV.
	 */
	static byte[] decryptPbes2(byte[] data, String password, String cipherType, byte[] salt, boolean encrypt,
		String hmacAlgorithm, int iterations, byte[] iv)
	{
		String algorithm;
		int keyLength;
		switch (cipherType.toUpperCase())
		{
			case "AES-128-CBC": algorithm = "AES"; keyLength = 16; break;
			case "AES-192-CBC": algorithm = "AES"; keyLength = 24; break;
			case "AES-256-CBC": algorithm = "AES"; keyLength = 32; break;
			case "DES-EDE3-CBC": algorithm = "3DES"; keyLength = 24; break;
			default: throw new AsnException(271, "Unsupported PBES2 cipher: " + cipherType + ".");
		}
		byte[] pwd = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
		byte[] key = HashEngine.deriveHmac(hmacAlgorithm, pwd, salt, iterations, keyLength);
		JceSymmetricAlgorithm cipher = new JceSymmetricAlgorithm(algorithm, null);
		cipher.setKey(key);
		cipher.setIv(iv);
		cipher.setMode(1);
		cipher.setPadding(2);
		try
		{
			BufferedCipher t = encrypt ? cipher.createEncryptor() : cipher.createDecryptor();
			return t.doFinal(data, 0, data.length);
		}
		catch (Exception e)
		{
			throw new AsnException(271, "PBES2 " + (encrypt ? "encryption" : "decryption") + " failed: " + e.getMessage());
		}
	}
}
