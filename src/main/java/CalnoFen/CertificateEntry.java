package CalnoFen;

import java.util.Base64;
import java.util.Vector;

/**
 * One certificate of an EDIINT certificate exchange (CEM): in the request a TrustRequest with the
 * certificate's usages (Signature, Encryption, SSL), the URL and date to respond by and the end-entity
 * certificate; in the response a TrustResponse with the status (Accepted or Rejected)
 * for the certificate named by issuer and serial number. A standalone message carries the certificate in
 * the XML (ds:X509Certificate); otherwise it is a MIME part referred to by Content-ID (CertContentID).
 */
class CertificateEntry
{
	public CertificateInfo certificate;
	public String contentId = "";
	public Vector usages = new Vector();
	public String responseUrl = "";
	public String respondByDate = "";
	public boolean accepted = true;
	public String rejectionReason = "";

	public CertificateEntry(CertificateInfo certificate, String contentId)
	{
		this.certificate = certificate;
		this.contentId = contentId;
	}

	public String requestXml(boolean standalone) throws EdiParseException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  <TrustRequest>\r\n");
		for (int i = 0; i < usages.size(); i++)
			sb.append("    <CertUsage>" + usages.get(i) + "</CertUsage>\r\n");
		if (responseUrl.length() > 0)
			sb.append("    <ResponseURL>" + XmlValueReader.escapeXml(responseUrl) + "</ResponseURL>\r\n");
		if (respondByDate.length() > 0)
			sb.append("    <RespondByDate>" + respondByDate + "</RespondByDate>\r\n");
		sb.append("    <EndEntity>\r\n");
		if (standalone)
			sb.append("      <ds:X509Certificate>" + Base64.getEncoder().encodeToString(certificate.encoded) + "</ds:X509Certificate>\r\n");
		else
			sb.append("      <CertContentID>" + XmlValueReader.escapeXml(contentId) + "</CertContentID>\r\n");
		sb.append("    </EndEntity>\r\n");
		sb.append("  </TrustRequest>\r\n");
		return sb.toString();
	}

	public String responseXml(boolean standalone) throws EdiParseException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  <TrustResponse>\r\n");
		sb.append("    <CertStatus>" + (accepted ? "Accepted" : "Rejected") + "</CertStatus>\r\n");
		if (!accepted && rejectionReason.length() > 0)
			sb.append("    <ReasonForRejection>" + XmlValueReader.escapeXml(rejectionReason) + "</ReasonForRejection>\r\n");
		sb.append("    <CertificateReference>\r\n");
		sb.append("      <ds:X509IssuerName>" + XmlValueReader.escapeXml(certificate.issuer) + "</ds:X509IssuerName>\r\n");
		sb.append("      <ds:X509SerialNumber>" + certificate.serialNumber + "</ds:X509SerialNumber>\r\n");
		sb.append("    </CertificateReference>\r\n");
		sb.append("  </TrustResponse>\r\n");
		return sb.toString();
	}
}
