package CalnoFen;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.XECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

/**
 * Key generation and ECDH/XDH agreement on the curves of EcKey, done by the JDK's providers.
 */
final class EcCurves
{
	private EcCurves()
	{
	}

	private static String curveName(int curve)
	{
		switch (curve)
		{
			case 0: return "secp256r1";
			case 1: return "secp384r1";
			case 2: return "secp521r1";
			case 3: case 5: return "X25519";
			case 4: case 6: return "X448";
			default: throw new EdiParseException("Unknown ECC curve algorithm.");
		}
	}

	/** Makes a new key pair on the curve. */
	static EcKey generate(int curve) throws ConnectionException
	{
		EcKey key = new EcKey();
		key.curve = curve;
		try
		{
			KeyPair kp;
			if (key.isRaw())
			{
				KeyPairGenerator g = KeyPairGenerator.getInstance("XDH");
				g.initialize(new NamedParameterSpec(curveName(curve)));
				kp = g.generateKeyPair();
				key.rawBytes = toLittleEndian(((XECPublicKey)kp.getPublic()).getU(), key.fieldBytes());
			}
			else
			{
				KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
				g.initialize(new ECGenParameterSpec(curveName(curve)));
				kp = g.generateKeyPair();
			}
			key.privateKey = kp.getPrivate();
			key.publicKey = kp.getPublic();
			if (!key.isRaw())
				key.encodePoint(false);
		}
		catch (Exception e)
		{
			throw new ConnectionException("Could not generate an EC key: " + e.getMessage());
		}
		return key;
	}

	/** The shared secret of our private key and the peer's public key (the x or u coordinate). */
	static byte[] agree(EcKey privateKey, EcKey peer)
	{
		try
		{
			KeyAgreement ka = KeyAgreement.getInstance(privateKey.isRaw() ? "XDH" : "ECDH");
			ka.init(privateKey.privateKey);
			ka.doPhase(publicKeyOf(peer), true);
			return ka.generateSecret();
		}
		catch (Exception e)
		{
			throw new EdiParseException(280, "EC key agreement failed: " + e.getMessage());
		}
	}

	private static PublicKey publicKeyOf(EcKey peer) throws Exception
	{
		if (peer.publicKey != null)
			return peer.publicKey;
		String name = curveName(peer.curve);
		if (peer.isRaw())
		{
			byte[] le = peer.rawBytes;
			byte[] be = new byte[le.length + 1];
			for (int i = 0; i < le.length; i++)
				be[le.length - i] = le[i];
			return KeyFactory.getInstance("XDH").generatePublic(new XECPublicKeySpec(new NamedParameterSpec(name), new BigInteger(be)));
		}
		int n = peer.fieldBytes();
		byte[] p = peer.encoded;
		BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(p, 1, 1 + n));
		BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(p, 1 + n, 1 + 2 * n));
		AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
		ap.init(new ECGenParameterSpec(name));
		ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
		return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
	}

	private static byte[] toLittleEndian(BigInteger u, int n)
	{
		byte[] be = u.toByteArray();
		byte[] le = new byte[n];
		for (int i = 0; i < n && i < be.length; i++)
			le[i] = be[be.length - 1 - i];
		return le;
	}
}
