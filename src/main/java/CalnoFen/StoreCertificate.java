package CalnoFen;

/**
 * A certificate found in a certificate store, with its signing view (certificate and public key).
 */
class StoreCertificate
{
	public CertificateInfo certificate;
	public SigningCertificate signingCertificate = new SigningCertificate();

	public StoreCertificate(CertificateInfo certificate)
	{
		this.certificate = certificate;
		signingCertificate.certificate = certificate;
		signingCertificate.key = new KeyInfo(certificate.key.publicKey, null);
	}
}
