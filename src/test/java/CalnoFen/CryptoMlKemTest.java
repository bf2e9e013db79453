package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import org.bouncycastle.crypto.SecretWithEncapsulation;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters;
import org.junit.jupiter.api.Test;

class CryptoMlKemTest
{
	private static byte[] bytes(int n, int seed)
	{
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++)
			d[i] = (byte)(i * 37 + seed);
		return d;
	}

	@Test
	void mlKemMatchesBouncyCastle() throws Exception
	{
		MlKemParameters[] ours = { MlKemParameters.ML_KEM_512, MlKemParameters.ML_KEM_768, MlKemParameters.ML_KEM_1024 };
		MLKEMParameters[] bc = { MLKEMParameters.ml_kem_512, MLKEMParameters.ml_kem_768, MLKEMParameters.ml_kem_1024 };
		for (int i = 0; i < ours.length; i++)
		{
			byte[] seed = bytes(64, i);
			MlKemEngine engine = new MlKemEngine(ours[i]);
			byte[][] keys = engine.generateKeyPair(seed);
			MLKEMPrivateKeyParameters bcKey = new MLKEMPrivateKeyParameters(bc[i], seed);
			assertArrayEquals(bcKey.getPublicKey(), keys[1], ours[i].name);
			assertArrayEquals(bcKey.getEncoded(), keys[0], ours[i].name);

			byte[] m = bytes(32, 100 + i);
			byte[][] enc = engine.encapsulate(keys[1], m);
			SecretWithEncapsulation bcEnc = new MLKEMGenerator(null).internalGenerateEncapsulated(bcKey.getPublicKeyParameters(), m);
			assertArrayEquals(bcEnc.getEncapsulation(), enc[0], ours[i].name);
			assertArrayEquals(bcEnc.getSecret(), enc[1], ours[i].name);
			assertArrayEquals(enc[1], engine.decapsulate(keys[0], enc[0]));

			// implicit rejection gives the same pseudo-random secret as BC
			enc[0][3] ^= 1;
			assertArrayEquals(new MLKEMExtractor(bcKey).extractSecret(enc[0]), engine.decapsulate(keys[0], enc[0]));
		}
		assertThrows(ConnectionException.class, () -> new MlKemEngine(MlKemParameters.ML_KEM_768).generateKeyPair(new byte[32]));
	}
}
