package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.jupiter.api.Test;

class EncryptionWrapperTest
{
	@Test
	void saltedTripleDesDecryptsLikeOpenSslEnc() throws Exception
	{
		EncryptionWrapper wrapper = new EncryptionWrapper();
		for (String setting : new String[] { "CipherMode=0", "UsePadding=true", "UseSalt=true", "KeyPassword=pass phrase",
			"InputData=Quarterly sales report: 42 invoices" })
			wrapper.transform(setting);
		byte[] out = Base64.getMimeDecoder().decode(wrapper.transform("OutputData"));
		assertEquals("Salted__", new String(out, 0, 8, "US-ASCII"));

		OpenSSLPBEParametersGenerator evp = new OpenSSLPBEParametersGenerator(new SHA256Digest());
		evp.init("pass phrase".getBytes("UTF-8"), Arrays.copyOfRange(out, 8, 16));
		ParametersWithIV params = (ParametersWithIV) evp.generateDerivedParameters(192, 64);
		Cipher des3 = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		des3.init(Cipher.DECRYPT_MODE, new SecretKeySpec(((KeyParameter) params.getParameters()).getKey(), "DESede"),
			new IvParameterSpec(params.getIV()));
		assertEquals("Quarterly sales report: 42 invoices", new String(des3.doFinal(out, 16, out.length - 16), "UTF-8"));
	}
}
