/*
 * Builds a symmetric cipher engine from a case-insensitive algorithm name. The AEAD names go to
 * AesGcmCipher, the listed block and stream names go to JceSymmetricAlgorithm, and any other name
 * throws CryptoException. configure then applies the key, IV and sizes and creates the encryptor
 * or decryptor as the last step. isAlgorithmAvailable probes the JCE once per transformation and
 * key-size pair, and keeps the answer in a static Hashtable that every instance shares.
 */
package CalnoFen;

import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherAlgorithm extends CipherStreamBase
{
        @Override
        public void initialize(String algType, byte[] k, byte[] iv, boolean forEncryption, int blockSize, int feedbackSize, String padDescriptor) throws CryptoException
	{
		String alg = algType.toLowerCase();

		// Names are matched after lowercasing, so "AES-GCM" and "AesGcm" select the GCM engine,
		// while "aes" selects the JCE engine.
		if (!alg.equals("aes-gcm") && !alg.equals("aesgcm") && !alg.equals("chacha20-poly1305"))
		{
			if (alg.equals("aes") || alg.equals("3des") || alg.equals("tripledes") || alg.equals("des") || alg.equals("blowfish") || 
				alg.equals("rc2") || alg.equals("rc4") || alg.equals("arcfour"))
			{
				engine = new JceSymmetricAlgorithm (alg, null);
			}
			else
			{
				throw new CryptoException("Could not create symmetric algorithm: \"" + algType + "\" not supported.");
			}
		}
		else
		{
                      engine = new AesGcmCipher(alg, null);
		}
		
		configure(k, iv, forEncryption, blockSize, feedbackSize, padDescriptor);
	}
	
	public void configure(byte[] key, byte[] iv, boolean forEncryption, int blockSize, int feedbackSize, String padDescriptor) throws CryptoException
	{
		
		String[] parts = null;
		int sz = 0;
		
		// padDescriptor must be non-null. It is read as comma-separated name=value pairs:
		// "BlockSize=16,FeedbackSize=8" sets the engine block size to 16 and keeps 8 as the
		// feedback size. Pairs without exactly one '=' are skipped.
		if (padDescriptor.length() > 0)
		{
			parts = padDescriptor.split(",");

			for (int i = 0; i < parts.length; i++)
			{
				String[] p2 = parts[i].split("=");

				if (p2.length == 2)
				{
					CipherParam p1 = new CipherParam();   // Create a param object
					CipherParam p3 = new CipherParam();   // Create a param object

					p1.setText(p2[0]);
					p3.setText(p2[1]);
	        
					if (p1.matches("BlockSize"))
					{
                                                engine.setBlockSize(p3.toInt());
					}
					else
					{
						if (p1.matches("FeedbackSize"))
						{						
							sz = p3.toInt();							
						}
					}
				}
			}
		}
		
                // The key is always set. The IV is set only if non-empty, and iv must be non-null.
                // The descriptor's FeedbackSize, the blockSize argument (sent to setTagSize) and
                // the feedbackSize argument (sent to setNonceSize) are each applied only when
                // positive.
                engine.setKey(key);
		if (iv.length > 0)
		{
                        engine.setIv(iv);
		}
		if (sz > 0)
		{
                        engine.setFeedbackSize(sz);
		}
		if (blockSize > 0)
		{
                        engine.setTagSize(blockSize);
		}
		if (feedbackSize > 0)
		{
                        engine.setNonceSize(feedbackSize);
		}
		
		this.encrypting = forEncryption;
		
		// The cipher is created last, so it picks up every setting applied above.
		if (this.encrypting)
		{
			cipher = engine.createEncryptor();
		}
		else
		{
			cipher = engine.createDecryptor();
		}
	}
	
	// Maintains a cache of the algorithms that are supported by the JVM
	private final static Hashtable<String, Boolean> supportedCache = new Hashtable<String, Boolean>();
	
	// Checks to see if a cipher algorithm is available
	public static boolean isAlgorithmAvailable(String alg, int encodingSt, int padding, int kSize, int blockSize, String config)
	{
		String transform = JceSymmetricAlgorithm.getTransformation(alg, encodingSt, padding, blockSize, config);

		// The cache key is the transformation plus the key size in bytes, for example transform +
		// "/16".
		String sig = transform + "/" + kSize;

		boolean supported = false;
		
		// A cached true returns true and a cached false leaves supported false, so only an unseen
		// signature is probed.
		if (supportedCache.containsKey(sig))
		{
			Boolean val = supportedCache.get(sig);
			if (val.booleanValue())
			{
				supported = val.booleanValue();
			}
		}
		else
		{
			try
			{
				// Any exception from getInstance or init counts as unsupported and is cached as
				// false.
				Cipher c = Cipher.getInstance(transform);
				
				// AES based modes use a plain AES key
				if (alg.equals("aes-gcm") || alg.equals("aesgcm") || alg.equals("aesccm"))
				{
					alg = "aes";
				}

				// All-zero key of the requested size
				SecretKeySpec key = new SecretKeySpec(new byte[kSize], alg);
				
				c.init(Cipher.ENCRYPT_MODE, key);
				
				supported = true;
				
				// The check and the put are separate Hashtable calls, so two threads can probe the
				// same signature, and each stores its own result.
				supportedCache.put(sig, true);
			}
			catch (Exception e)
			{
				supportedCache.put(sig, false);
			}
		}

		return supported;
	}


}
