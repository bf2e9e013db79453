package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.ECPublicKey;
import java.security.spec.*;
import java.util.HexFormat;

import javax.crypto.KeyAgreement;

import org.junit.jupiter.api.Test;

class CryptoKeyAgreementTest
{
	private static byte[] fixed(BigInteger v, int n)
	{
		byte[] b = v.toByteArray();
		byte[] r = new byte[n];
		int skip = Math.max(0, b.length - n);
		System.arraycopy(b, skip, r, n - (b.length - skip), b.length - skip);
		return r;
	}

	@Test
	void ecdhP256AgreesWithJdkKeyAgreement() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair peer = g.generateKeyPair();
		ECPoint w = ((ECPublicKey)peer.getPublic()).getW();
		byte[] point = new byte[65];
		point[0] = 4;
		System.arraycopy(fixed(w.getAffineX(), 32), 0, point, 1, 32);
		System.arraycopy(fixed(w.getAffineY(), 32), 0, point, 33, 32);

		EcKeyExchange kx = new EcKeyExchange();
		kx.setTlsCurve(0x0017, true);
		kx.setPeerKey(point);
		kx.generate(0);
		byte[] ours = kx.publicValue();
		assertEquals(0x0017, kx.curveId());

		AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
		ap.init(new ECGenParameterSpec("secp256r1"));
		ECPoint p = new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(ours, 1, 33)),
			new BigInteger(1, java.util.Arrays.copyOfRange(ours, 33, 65)));
		PublicKey ourKey = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(p, ap.getParameterSpec(ECParameterSpec.class)));
		KeyAgreement ka = KeyAgreement.getInstance("ECDH");
		ka.init(peer.getPrivate());
		ka.doPhase(ourKey, true);
		assertArrayEquals(ka.generateSecret(), kx.sharedSecret());
	}

	@Test
	void x25519MatchesRfc7748Vector() throws Exception
	{
		// RFC 7748 section 6.1: Alice's private key and Bob's public key give the shared secret K
		HexFormat hex = HexFormat.of();
		byte[] alicePriv = hex.parseHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
		byte[] bobPub = hex.parseHex("de9edb7d7b7dc1b4d35b61c2ece435373f8343c85b78674dadfc7e146f882b4f");
		EcKey priv = new EcKey();
		priv.curve = 5;
		priv.privateKey = KeyFactory.getInstance("XDH").generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, alicePriv));
		EcKeyExchange kx = new EcKeyExchange();
		kx.setTlsCurve(0x001D, false);
		kx.setPeerKey(bobPub);
		kx.setPrivateKey(priv);
		assertEquals("4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742", hex.formatHex(kx.sharedSecret()));
		assertThrows(EdiParseException.class, () -> kx.setTlsCurve(0x0042, false));
	}
}
