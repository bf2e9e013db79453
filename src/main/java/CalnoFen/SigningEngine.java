package CalnoFen;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.EdDSAParameterSpec;
import javax.crypto.KeyAgreement;

/**
 * The EdDSA engine behind CryptoAdapter (RFC 8032 on the JCA). Algorithms as in EdDsaAlgorithmSpec: 3 Ed25519,
 * 4 Ed448, 5 Ed25519ph, 6 Ed448ph (sign and verify hash the message first). signWithOptions/verifyWithOptions
 * choose the pre-hash and the context themselves. deriveSecret agrees a secret Z with a peer's key (X25519/X448:
 * the key set must be an XDH key) and, for a length above 0, derives that many bytes from it with the NIST SP
 * 800-56A concatenation KDF (SHA-256, OtherInfo = AlgorithmID || PartyUInfo || PartyVInfo).
 */
class SigningEngine
{
	private int algorithm = 3;
	private KeyMaterial key = new KeyMaterial(new byte[0], new KeyInfo());

	public void setKey(KeyMaterial value)
	{
		key = value;
	}

	public KeyMaterial getKey()
	{
		return key;
	}

	public void setAlgorithm(int value)
	{
		new EdDsaAlgorithmSpec(value);
		algorithm = value;
	}

	/** Checks the key size of the next generated key against the algorithm's curve: 255/256 bits for Ed25519, 448/456 for Ed448. */
	public void setKeySize(int bits)
	{
		boolean ed448 = (algorithm == 4 || algorithm == 6);
		if (bits != 0 && (ed448 ? bits != 448 && bits != 456 : bits != 255 && bits != 256))
			throw new CryptoException(281, "Invalid key size for " + new EdDsaAlgorithmSpec(algorithm).getCurveName() + ": " + bits + ".");
	}

	/** Generates a key pair on the algorithm's curve; the material holds the PKCS#8 private key (or the X.509 public key). */
	public KeyMaterial generateKey(boolean includePrivate)
	{
		try
		{
			KeyPair pair = KeyPairGenerator.getInstance(new EdDsaAlgorithmSpec(algorithm).getCurveName()).generateKeyPair();
			KeyInfo info = new KeyInfo(pair.getPublic(), includePrivate ? pair.getPrivate() : null);
			key = new KeyMaterial(includePrivate ? pair.getPrivate().getEncoded() : pair.getPublic().getEncoded(), info);
			return key;
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new CryptoException(e, 282, "Key generation failed: " + e.getMessage());
		}
	}

	public byte[] sign(byte[] data)
	{
		return signWithOptions(data, algorithm >= 5, new byte[0]);
	}

	public boolean verify(byte[] data, byte[] signature)
	{
		return verifyWithOptions(data, signature, algorithm >= 5, new byte[0]);
	}

	public byte[] signWithOptions(byte[] data, boolean prehash, byte[] context)
	{
		KeyInfo info = key.getKeyInfo();
		if (info == null || info.privateKey == null)
			throw new CryptoException(283, "No private key is set.");
		try
		{
			Signature s = signature(prehash, context);
			s.initSign(info.privateKey);
			s.update(data);
			return s.sign();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new CryptoException(e, 284, "Signing failed: " + e.getMessage());
		}
	}

	public boolean verifyWithOptions(byte[] data, byte[] signature, boolean prehash, byte[] context)
	{
		KeyInfo info = key.getKeyInfo();
		if (info == null || info.publicKey == null)
			throw new CryptoException(283, "No public key is set.");
		try
		{
			Signature s = signature(prehash, context);
			s.initVerify(info.publicKey);
			s.update(data);
			return s.verify(signature);
		}
		catch (java.security.SignatureException e)
		{
			return false;
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new CryptoException(e, 284, "Verification failed: " + e.getMessage());
		}
	}

	public byte[] deriveSecret(KeyMaterial peerKey, int length, byte[] algorithmId, byte[] partyUInfo, byte[] partyVInfo)
	{
		KeyInfo info = key.getKeyInfo();
		KeyInfo peer = (peerKey == null) ? null : peerKey.getKeyInfo();
		if (info == null || info.privateKey == null || peer == null || peer.publicKey == null)
			throw new CryptoException(283, "Agreement needs our private key and the peer's public key.");
		try
		{
			KeyAgreement agreement = KeyAgreement.getInstance("XDH");
			agreement.init(info.privateKey);
			agreement.doPhase(peer.publicKey, true);
			byte[] z = agreement.generateSecret();
			if (length <= 0)
				return z;
			byte[] otherInfo = concat(concat(algorithmId, partyUInfo), partyVInfo);
			return KeyDerivationEngine.derive("SHA-256", "Concat", z, otherInfo, length);
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new CryptoException(e, 285, "Key agreement failed: " + e.getMessage());
		}
	}

	private Signature signature(boolean prehash, byte[] context) throws java.security.GeneralSecurityException
	{
		Signature s = Signature.getInstance(new EdDsaAlgorithmSpec(algorithm).getCurveName());
		if (prehash || (context != null && context.length > 0))
			s.setParameter(new EdDSAParameterSpec(prehash, (context == null) ? new byte[0] : context));
		return s;
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		a = (a == null) ? new byte[0] : a;
		b = (b == null) ? new byte[0] : b;
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
