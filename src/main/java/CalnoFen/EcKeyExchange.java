package CalnoFen;

import java.math.BigInteger;

class EcKeyExchange extends KeyExchange {
    private EcKey privateKey=null;
	private EcKey publicKey=null;
	
	@Override
	public byte[] publicValue() { return privateKey.isRaw() ? privateKey.rawBytes : privateKey.encodePoint(false); }
	@Override
	public byte[] serverPublicValue() { return publicValue(); }
	
	@Override
	public void setDsaKey(BigInteger dsaPublicKey) { }
	@Override
	public void setDhKey(BigInteger dhPublicKey) {}
	@Override
	public void clear() { }
	@Override
	public void generate(int i) throws ConnectionException 
		{ reloadKey(); }

	@Override
	public byte[] sharedSecret() { return EcCurves.agree(privateKey, publicKey); }
	@Override
	public byte[] premasterSecret() { return sharedSecret(); }

	/**
	 * Generate a new private key on the curve of the peer's public key
	 * @throws ConnectionException 
	 */
	public void reloadKey() throws ConnectionException {
		privateKey=EcCurves.generate(publicKey.curve);
	}

	/**
	 * Set the private key
	 * 
	 * @param clientPrivateKey
	 */
	public void setPrivateKey(EcKey clientPrivateKey) {
		this.privateKey=clientPrivateKey;
	}
	
	/**
	 * Used to set keys from the ephemeral public key
	 * @param ecKeyBytes
	 */
	@Override
	public void setPeerKey(byte[] ecKeyBytes) {
		if (publicKey.isRaw()) {
			publicKey.rawBytes=ecKeyBytes;
			keyBits=publicKey.rawBytes.length*8;
		} else {
			publicKey.decodePoint(ecKeyBytes);
			keyBits=publicKey.encoded==null ? 0 : publicKey.encoded.length*8;
		}
	}
	
	/**
	 * Used to copy the peer's public key
	 * @param peerPublicKey
	 */
	public void setPeerPublicKey(EcKey peerPublicKey) {
		if (publicKey==null) publicKey=new EcKey();
		publicKey.copyFrom(peerPublicKey, false);
		keyBits=publicKey.bitLength();
	}
	
	// Used to set the curve
	public void setCurve(int kind_bits) {
		if (publicKey==null) publicKey=new EcKey();
		publicKey.curve=kind_bits;
	}
	
	public void setTlsCurve(int tls_ec_curve_id, boolean updateKeySizePref) {
		 this.setCurve(tlsToCurveId(tls_ec_curve_id));
		 if (updateKeySizePref) this.keySizePref=tls_ec_curve_id;
	 }

	public int curveId() {
		return curveIdToTls(publicKey.curve);
	 }

	 /*
	  * 	Convert an ECC curve id to a TLS field ec id
	  */
	 public static int curveIdToTls(int i) {
		 int index=0;
		 switch(i) {
			 case 0:
				 index=0x0017;
				 break;
			 case 1:
				 index=0x0018;
				 break;
			 case 2:
				 index=0x0019;
				 break;
			 case 5:
			 case 3:
				 index=0x001D;
				 break;
			 case 6:
			 case 4:
				 index=0x001E;
				 break;
			 default:
				 throw new EdiParseException("Unknown ECC curve algorithm.");
		 }
		 return index;
	 }

	 public static int tlsToCurveId(int tls_ec_curve_id) {
		 int curveId=-1;
		  switch(tls_ec_curve_id) {
			  case 0x0017:
				 curveId=0;
				 break;
			 case 0x0018:
				 curveId=1;
				 break;
			 case 0x0019:
				 curveId=2;
				 break;
			 case 0x001D:
				 curveId=5;
				 break;
			 case 0x001E:
				 curveId=6;
				 break;
			 default:
				 throw new EdiParseException("Unknown TLS ECC curve id.");
		 }
		 return curveId;
	 }
	 
}
