package CalnoFen;

/**
 * A certificate with its key pair as far as known: the certificate (may be null) and the key
 * (public key from the certificate, private key when imported).
 */
class SigningCertificate
{
	public CertificateInfo certificate = null;
	public KeyInfo key = new KeyInfo();

	public boolean hasPrivateKey()
	{
		return key.privateKey != null;
	}
}
