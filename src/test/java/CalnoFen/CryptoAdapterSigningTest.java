package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Signature;
import java.security.spec.EdDSAParameterSpec;

import org.junit.jupiter.api.Test;

class CryptoAdapterSigningTest
{
	@Test
	void ed25519ContextSignatureVerifiesWithTheJdk() throws Exception
	{
		CryptoAdapter adapter = new CryptoAdapter();
		KeyMaterial key = adapter.getBlock(256);
		byte[] data = "invoice 1001".getBytes("UTF-8");
		byte[] context = { 1, 2, 3 };
		byte[] signature = adapter.signWithOptions(data, false, context);

		Signature jdk = Signature.getInstance("Ed25519");
		jdk.setParameter(new EdDSAParameterSpec(false, context));
		jdk.initVerify(key.getKeyInfo().publicKey);
		jdk.update(data);
		assertTrue(jdk.verify(signature));
		assertFalse(adapter.verifyWithOptions(data, signature, false, new byte[0]));
	}

	@Test
	void plainEd25519SignatureInteroperatesWithTheJdk() throws Exception
	{
		CryptoAdapter adapter = new CryptoAdapter();
		KeyMaterial key = adapter.getBlock(256);
		byte[] data = "invoice 1002".getBytes("UTF-8");

		Signature jdk = Signature.getInstance("Ed25519");
		jdk.initVerify(key.getKeyInfo().publicKey);
		jdk.update(data);
		assertTrue(jdk.verify(adapter.sign(data)));
		jdk.initSign(key.getKeyInfo().privateKey);
		jdk.update(data);
		assertTrue(adapter.verify(data, jdk.sign()));
	}
}
