/*
 * Parses PKCS#12 bytes into parallel lists of X.509 certificates and private keys, each tagged
 * with its localKeyId and friendlyName attributes. load decodes the outer structure, reads the
 * authenticated safe and sends each bag group through parseBagAttributes, decrypting encrypted
 * groups and shrouded keys with the stored password through decryptWithFallback and decryptPbe.
 * Keys are re-encoded by decryptPrivateKey and kept as PEM text. Afterwards the first certificate
 * becomes certificate, and the first certificate whose local key ID matches a key supplies
 * keyCertificate, which getSigningCertificate prefers.
 */
package CalnoFen;

import java.util.Vector;

/*
 * Decodes PKCS12 data into its certificates and private keys.
 */
class Pkcs12Store
{
   /**
    * These three lists grow together in parseBagAttributes, so one index names the same
    * certificate in each; an absent attribute is stored as an empty string.
    */
   public Vector certBags;
   public Vector certLocalKeyIds;
   public Vector certFriendlyNames;
   
   /**
    * Parallel lists for keys in the same way, with keyValues holding each key as PEM text.
    */
   public Vector keyValues;
   public Vector keyLocalKeyIds;
   public Vector keyFriendlyNames;
   
   /**
    * After load, the input bytes after any text decoding.
    */
   public byte[] rawData;

   public StoreCertificate certificate;
   public SigningCertificate keyCertificate;
   
   /**
    * Algorithm OID of the last private key parsed by decryptPrivateKey.
    */
   private String keyAlgorithmOid;
   /**
    * Set by load and read by decryptPbe; decryptWithFallback swaps it for a retry and restores it
    * afterwards.
    */
   private String password;
   
   public Pkcs12Store()
   {
      this.certBags = new Vector();
      this.certLocalKeyIds = new Vector();
      this.certFriendlyNames = new Vector();
      
      this.keyValues = new Vector();
      this.keyLocalKeyIds = new Vector();
      this.keyFriendlyNames = new Vector();
      
      this.keyAlgorithmOid = "";
      this.password = "";
      
      this.rawData = EmptyBytes.EMPTY_BYTES;
      this.certificate = null;
      this.keyCertificate = null;
   }

   public void load(byte[] data, String token) throws AsnException
   {
      // Null or empty input returns without touching any state, so certificate stays null.
      if (data == null || data.length == 0)
      {
         return;
      }
      
      // Input that ByteStrings.isBinary rejects is converted by decodeText first, and the
      // converted bytes are what get parsed and stored in rawData.
      if (!ByteStrings.isBinary(data))
      {
         data = ByteStrings.decodeText(1, data);
      }
      
      this.password = token;

      ChunkFilter reader = new ChunkFilter();
      reader.decode(data);

      AuthenticatedSafe factory = new AuthenticatedSafe();

      // Only an OCTET STRING (tag 4) content is decoded as the authenticated safe; otherwise no
      // bags are read and load ends with the error thrown below.
      if (reader.bodyCodec.content.child != null && reader.bodyCodec.content.child.tag == 4)
      {
         ByteCodec signedData = reader.bodyCodec.content.child;

         Encoder body = new Encoder(signedData.contents);

         factory.decode(body);
      }

      // Plain bag groups are parsed directly, while encrypted ones are first decrypted with the
      // algorithm named in their content info.
      for (int i = 0; i < factory.bags.size(); i++)
      {
         SafeBagEntry bag = factory.bags.get(i);

         if (bag.safeContents != null)
         {
            this.parseBagAttributes(bag.safeContents);
         }
         else if (bag.encryptedSafe != null)
         {
            EncryptedSafe keyBag = bag.encryptedSafe;

            this.parseBagAttributes(this.decryptWithFallback(keyBag.contentInfo.content.toByteArray(),
               keyBag.contentInfo.algorithm));
         }
      }

      this.rawData = data;

      // The first certificate found becomes the store certificate, so a file without any X.509
      // certificate bag is rejected even if it holds keys.
      this.certificate = this.certBags.size() == 0 ? null : new StoreCertificate((CertificateInfo)this.certBags.get(0));

      if (this.certificate == null)
      {
         throw new AsnException("error");
      }
      
      // Pairs by local key ID: certificate IDs [A, B] with key IDs [B] yield the key for B. A
      // certificate without the attribute has an empty ID and pairs with a key that also lacks
      // one. The lists are never cleared, so a second load appends to the first one's results.
      for (int i = 0; i < this.certLocalKeyIds.size(); i++)
      {
         if (!StringUtils.isEmpty(this.getKeyByLocalId((String)this.certLocalKeyIds.get(i))))
         {
            this.keyCertificate = new SigningCertificate();
            Codec.importPrivateKey(this.keyCertificate, this.getKeyByLocalId((String)this.certLocalKeyIds.get(i)));
            break;
         }
      }
   }
   
   /**
    * When load found no certificate-key match, falls back to the first key in file order; does
    * nothing if a key certificate exists or no key was parsed.
    */
   public void ensureKeyCertificate()
   {
      if (this.keyCertificate == null && this.keyValues.size() > 0)
      {
         this.keyCertificate = new SigningCertificate();
         
         Codec.importPrivateKey(this.keyCertificate, (String)this.keyValues.get(0));
      }
   }

   /**
    * Prefers the certificate built from a private key, then the store certificate's
    * signingCertificate, and gives null when neither was set.
    */
   public SigningCertificate getSigningCertificate()
   {
      if (this.keyCertificate != null)
      {
         return this.keyCertificate;
      }

      if (this.certificate != null)
      {
         return certificate.signingCertificate;
      }

      return null;
   }

   /**
    * Decodes one SafeContents group and appends each certificate or key bag to the parallel lists;
    * bags matching neither branch are skipped.
    */
   private void parseBagAttributes(byte[] attributeBits)
   {
      SafeContentsList safeContents = new SafeContentsList();

      safeContents.decode(attributeBits);

      for (int j = 0; j < safeContents.count(); j++)
      {
         NegTokenInitParser bag = (NegTokenInitParser)safeContents.get(j);

         if (bag.content.child instanceof CertBagContent)
         {
            CertBagContent certBag = (CertBagContent)bag.content.child;

            // Only bags whose certType is the PKCS#9 x509Certificate OID are kept; other
            // certificate types are ignored.
            if (certBag.certType.oid.equals("1.2.840.113549.1.9.22.1"))
            {
               CertificateInfo x509Cert = new CertificateInfo(certBag.certValue.child.contents);

               this.certLocalKeyIds.add(this.findAttribute(bag.attributes.elements, "1.2.840.113549.1.9.21"));
               this.certFriendlyNames.add(this.findAttribute(bag.attributes.elements, "1.2.840.113549.1.9.20"));
               this.certBags.add(x509Cert);
            }
         }
         else if (bag.content.child instanceof DefaultTransactionHandler)
         {
            // Content of this type is handled as a shrouded key bag: its encoding is decrypted,
            // re-encoded and stored as PEM "PRIVATE KEY" text beside its ID and name.
            this.keyLocalKeyIds.add(this.findAttribute(bag.attributes.elements, "1.2.840.113549.1.9.21"));
            this.keyFriendlyNames.add(this.findAttribute(bag.attributes.elements, "1.2.840.113549.1.9.20"));
            this.keyValues.add(ByteStrings.bytesToString(ByteStrings.toPem(this.decryptPrivateKey(bag.content.child.getEncoded()), "PRIVATE KEY")));
         }
      }
   }

   /**
    * Returns the value of the first attribute with the given OID that has the expected tag:
    * localKeyId must be an OCTET STRING and is hex encoded, two bytes giving four hex characters,
    * and friendlyName must be a BMPString (tag 30) read as UTF-16BE. A matching OID with another
    * tag is passed over, and nothing found gives an empty string.
    */
   private String findAttribute(Vector bags, String oid)
   {
      for (int i = 0; i < bags.size(); i++)
      {
         RequestBase attribute = (RequestBase)bags.get(i);
         if (attribute.type.oid.equals(oid))
         {
            ByteCodec bag = attribute.values.get(0);

            byte[] bits = bag.contents;

            if (oid.equals("1.2.840.113549.1.9.21"))
            {
               if (bag.tag == 4)
               {
                  return "" + ByteStrings.toHex(bits, 0, bits.length);
               }
            }
            else if (oid.equals("1.2.840.113549.1.9.20"))
            {
               if (bag.tag == 30)
               {
                  String result = ByteStrings.bytesToString(bits, "UTF-16BE");

                  // Drops trailing NUL characters, so bytes 00 41 00 00 decode to "A" followed by
                  // NUL and end as "A".
                  while (result.length() > 0 && result.charAt(result.length() - 1) == 0)
                  {
                     result = result.substring(0, result.length() - 1);
                  }

                  return result;
               }
            }
         }
      }

      return "";
   }

   /**
    * Blank passwords come in two forms, empty and a single NUL; when the stored password is
    * either, a failed or non-BER first result triggers one retry with the other form. For any
    * other password the first exception propagates unchanged.
    */
   private byte[] decryptWithFallback(byte[] encryptedKey, Container pbes)
   {
      byte[] result = null;
      Exception originalException = null;
      
      try
      {
         result = this.decryptPbe(encryptedKey, pbes);
      }
      catch (Exception ex)
      {
         originalException = ex;
         
         /* Don't throw an exception yet when a blank password was used --
            it is tried again below with the other blank form. */
         if (!this.password.equals("") && !this.password.equals("\0"))
         {
            throw ex;
         }
      }

      // The retry runs if the first attempt threw or returned bytes that BerBuffer.isValid
      // rejects.
      if ((this.password.equals("") || this.password.equals("\0")) && (result == null || !BerBuffer.isValid(result)))
      {
         /* Retry with the other form of blank password. */
         String originalPassword = this.password;

         try
         {
            this.password = this.password.equals("") ? "\0" : "";

            byte[] plaintext = this.decryptPbe(encryptedKey, pbes);

            // A retry whose output is not valid BER is discarded, leaving the first result,
            // possibly null, in place.
            if (BerBuffer.isValid(plaintext))
            {
               result = plaintext;
            }
         }
         catch (Exception ex)
         {
            // The first attempt's exception wins over the retry's, and any cause that is not an
            // AsnException is wrapped in one.
            if (originalException == null)
            {
               originalException = ex;
            }

            if (originalException instanceof AsnException)
            {
               throw (AsnException) originalException;
            }

            throw new AsnException(originalException);
         }
         finally
         {
            // Restores the caller's password whether the retry succeeds or throws, so later
            // decryptions in the same load use it.
            this.password = originalPassword;
         }
      }

      return result;
   }
   
   /**
    * Chooses the scheme by OID: PBES2 is accepted only with an HMAC-SHA256 PRF and AES-256-CBC,
    * AES-128-CBC or triple-DES CBC, and every other OID is handled as PKCS#12 PBES1, which FIPS
    * mode refuses.
    */
   private byte[] decryptPbe(byte[] encryptedKey, Container pbes)
   {
      String algoOid = pbes.oid;

      if (algoOid.equals("1.2.840.113549.1.5.13"))
      {
         Pbes2Parameters pbes2 = (Pbes2Parameters)pbes.parameters;

         byte[] b = pbes2.keyDerivation.salt;
         int iterations = pbes2.keyDerivation.iterations;
         String initKeyAlgo = pbes2.keyDerivation.prf.algorithmOid;
         String algo = pbes2.encryptionScheme.algorithmOid;

         // The IV for PBES2 comes from the encryption scheme's parameters.
         byte[] nonce = new BerBuffer(pbes2.encryptionScheme.parameters).toByteArray();

         if (initKeyAlgo.equals("1.2.840.113549.2.9"))
         {
            String hashAlgo = "hmacsha256";
            String cipherType;

            if (algo.equals("2.16.840.1.101.3.4.1.42"))
            {
               cipherType = "AES-256-CBC";
            }
            else if (algo.equals("2.16.840.1.101.3.4.1.2"))
            {
               cipherType = "AES-128-CBC";
            }
            else if (algo.equals("1.2.840.113549.3.7"))
            {
               cipherType = "DES-EDE3-CBC";
            }
            else
            {
               throw new AsnException(271,
                  "Cannot open certificate store: The specified encryption algorithm is not supported for PBES2, oid=" + algo);
            }

            byte[] decryptedKey = Codec.decryptPbes2(encryptedKey, this.password, cipherType, b, false, hashAlgo, iterations, nonce);
            return decryptedKey;
         }
         else
         {
            throw new AsnException(271,
               "Cannot open certificate store: The specified hash algorithm is not supported for PBES2, oid=" + initKeyAlgo);
         }
      }
      else if (EmptyBytes.fipsMode)
      {
         throw new AsnException(9999, "PBES1 algorithm " + algoOid + " is not supported in FIPS mode.");
      }
      else
      {
         String hashAlgo = "SHA1";
         // Key lengths are in bits and divided by 8 for derivation, so the triple-DES OID gives
         // 192 bits, a 24-byte key; the derived IV is 8 bytes in every case.
         int keyLen = 0;

         if (algoOid.equals("1.2.840.113549.1.12.1.1")) // pbewithshaandrc4-128
         {
            keyLen = 128;
         }
         else if (algoOid.equals("1.2.840.113549.1.12.1.2")) // pbewithshaandrc4-40
         {
            keyLen = 40;
         }
         else if (algoOid.equals("1.2.840.113549.1.12.1.3")) // pbewithshaanddes3-key-cbc
         {
            keyLen = 192;
         }
         else if (algoOid.equals("1.2.840.113549.1.12.1.4")) // pbewithshaand2-key-triple-des-cbc
         {
            keyLen = 128;
         }
         else if (algoOid.equals("1.2.840.113549.1.12.1.5")) // pbewithshaandrc2-cbc (128)
         {
            keyLen = 128;
         }
         else if (algoOid.equals("1.2.840.113549.1.12.1.6")) // pbewithshaandrc2-cbc (40)
         {
            keyLen = 40;
         }

         Pkcs12PbeParameters pbes1 = (Pkcs12PbeParameters)pbes.parameters;

         Pkcs12KeyDerivation generater = new Pkcs12KeyDerivation();

         generater.setIterations(pbes1.iterations);
         generater.setHashAlgorithm(hashAlgo);
         generater.setPassword(this.password);

         try
         {
            byte[] keyBits = generater.deriveKey(pbes1.salt, keyLen / 8);
            byte[] initBits = generater.deriveIv(pbes1.salt, 8);

            JceSymmetricCipher cipher = new JceSymmetricCipher();

            String cipherType = "";

            if (algoOid.equals("1.2.840.113549.1.12.1.1") || algoOid.equals("1.2.840.113549.1.12.1.2"))
            {
               cipherType = "rc4";
            }
            else if (algoOid.equals("1.2.840.113549.1.12.1.3") || algoOid.equals("1.2.840.113549.1.12.1.4"))
            {
               cipherType = "tripledes";
            }
            else if (algoOid.equals("1.2.840.113549.1.12.1.5") || algoOid.equals("1.2.840.113549.1.12.1.6"))
            {
               cipherType = "rc2";
            }
            else
            {
               // An unlisted PBES1 OID returns empty bytes instead of throwing; keyLen stayed 0,
               // so deriveKey was asked for zero bytes.
               return EmptyBytes.EMPTY_BYTES;
            }

            cipher.init(cipherType, keyBits, initBits, true, 1, 2);

            byte[] decryptedKey = cipher.decrypt(encryptedKey, 0, encryptedKey.length, true);

            return decryptedKey;
         }
         catch (Exception ex)
         {
            // Errors with code 9999 pass through unchanged; any other failure, a failed decryption
            // included, is reported as code 271 with the wrong-password message.
            if (ex instanceof AsnException)
            {
               AsnException aex = (AsnException)ex;

               if (aex.getCode() == 9999)
               {
                  throw (AsnException)ex;
               }
            }

            throw new AsnException(ex, 271,
               "Cannot open certificate store: The specified password is not correct.");
         }
      }
   }
   
   /**
    * Linear search of keyLocalKeyIds that returns the PEM key at the first equal ID, or an empty
    * string when none matches.
    */
   public String getKeyByLocalId(String localId)
   {
      for (int i = 0; i < this.keyLocalKeyIds.size(); i++)
      {
         if (((String)this.keyLocalKeyIds.get(i)).equals(localId))
         {
            return (String)this.keyValues.get(i);
         }
      }

      return "";
   }

   /**
    * Decrypts an EncryptedPrivateKeyInfo, parses the resulting PrivateKeyInfo and re-encodes it in
    * a form chosen by algorithm; an algorithm outside the listed ones gives null.
    */
   private byte[] decryptPrivateKey(byte[] encryptedKey)
   {
      String algoOid = "";

      byte[] result = null;

      if (encryptedKey != null)
      {
         EncryptedKeyData encryptedKeyInfo = new EncryptedKeyData();

         encryptedKeyInfo.decode(new Encoder(encryptedKey));

         result = this.decryptWithFallback(encryptedKeyInfo.encryptedData, encryptedKeyInfo.algorithm);
      }

      // Any failure to parse the decrypted bytes becomes error 500.
      PrivateKeyData keyInfo = new PrivateKeyData();

      try
      {
         keyInfo.decode(result);
      }
      catch (Exception ex)
      {
         throw new AsnException(500, "Private key could not be parsed.");
      }

      algoOid = keyInfo.algorithm.algorithm.oid;
      this.keyAlgorithmOid = algoOid;

      // RSA keys get a fresh algorithm identifier carrying only the OID, while DSA and EC keys
      // keep the original identifier, parameters included.
      if (algoOid.equals("1.2.840.113549.1.1.1"))
      {
         byte[] rsaKey = ByteStrings.copy(keyInfo.privateKey.contents);

         PrivateKeyData rsaPki = new PrivateKeyData();

         rsaPki.version.value = 0x0;

         rsaPki.algorithm.algorithm.oid = this.keyAlgorithmOid;
         rsaPki.privateKey.contents = rsaKey;

         return ByteStrings.copy(rsaPki.encode());
      }
      else if (algoOid.equals("1.2.840.10040.4.1"))
      {
         byte[] dsaKey = ByteStrings.copy(keyInfo.privateKey.contents);

         PrivateKeyData rsaPki = new PrivateKeyData();

         rsaPki.version.value = 0x0;

         rsaPki.algorithm = keyInfo.algorithm;
         rsaPki.privateKey.contents = dsaKey;

         return ByteStrings.copy(rsaPki.encode());
      }
      else if (algoOid.equals("1.2.840.10045.2.1"))
      {
         byte[] mpk = ByteStrings.copy(keyInfo.privateKey.contents);

         PrivateKeyData ecpki = new PrivateKeyData();

         ecpki.version.value = 0x0;

         ecpki.algorithm = keyInfo.algorithm;
         ecpki.privateKey.contents = mpk;

         return ByteStrings.copy(ecpki.encode());
      }
      else if (algoOid.equals("1.3.101.112") || // Ed25519
               algoOid.equals("1.3.101.113"))   // Ed448
      {
         byte[] ed = ByteStrings.copy(keyInfo.privateKey.contents);

         PrivateKeyData rargs = new PrivateKeyData();

         // Version 1 is used because this encoding carries the public key; if the input had none,
         // it is computed from the private key and written under context tag 0x81.
         rargs.version.value = 0x1;
         
         rargs.algorithm = keyInfo.algorithm;
         rargs.privateKey.contents = ed;

         if (keyInfo.publicKey == null || keyInfo.publicKey.length == 0)
         {
            EdwardsKey ap = new EdwardsKey();

            ap.setAlgorithm(keyInfo.algorithm.algorithm.oid);
            ap.privateKey = new BerBuffer(ed).toByteArray();
            ap.computePublicKey();

            BerBuffer b = new BerBuffer();
            b.write(ap.publicKey, 0x81);

            keyInfo.publicKey = b.toByteArray();
         }

         rargs.publicKey = keyInfo.publicKey;

         byte[] keyInfoBits = ByteStrings.copy(rargs.encode());

         return keyInfoBits;
      }
      else if (algoOid.equals("1.3.101.110") || // X25519
               algoOid.equals("1.3.101.111"))   // X448
      {
         // X25519 and X448 follow the same steps as Ed25519 and Ed448.
         byte[] ed = ByteStrings.copy(keyInfo.privateKey.contents);

         PrivateKeyData rargs = new PrivateKeyData();

         rargs.version.value = 0x1;
         
         rargs.algorithm = keyInfo.algorithm;
         rargs.privateKey.contents = ed;

         if (keyInfo.publicKey == null || keyInfo.publicKey.length == 0)
         {
            EdwardsKey ap = new EdwardsKey();

            ap.setAlgorithm(keyInfo.algorithm.algorithm.oid);
            ap.privateKey = new BerBuffer(ed).toByteArray();
            ap.computePublicKey();

            BerBuffer b = new BerBuffer();
            b.write(ap.publicKey, 0x81);

            keyInfo.publicKey = b.toByteArray();
         }

         rargs.publicKey = keyInfo.publicKey;

         byte[] keyInfoBits = ByteStrings.copy(rargs.encode());

         return keyInfoBits;
      }

      return null;
   }
}
