/*
 * Builds the XML request and response documents for a certificate exchange. Each document has a
 * fixed header carrying a request id, the partner name and an origination timestamp, followed by
 * the XML that each certificate entry in the entries vector produces. The id and the timestamp are
 * generated on first use and then kept, so a request and a response built from the same object
 * carry the same values. Callers add entries through the vector that getEntries returns, and the
 * standalone flag is passed to every entry when it renders.
 */
package CalnoFen;

import java.util.Vector;

class CertExchangeMessage {

    private TextBuffer requestIdBuffer = new TextBuffer();
    private TextBuffer partnerName = new TextBuffer();
    private TextBuffer timestampBuffer = new TextBuffer();
    private Vector entries = new Vector();
    private boolean standalone = true;

    /**
     * Generates an id through newRequestId only while the buffer is empty. Later calls, including
     * those made from both XML builders, return that same id.
     */
    public String getRequestId() {
        if (requestIdBuffer.length() == 0) {
            requestIdBuffer.setText(newRequestId());
        }
        return requestIdBuffer.getText();
    }

    /**
     * Returns the live vector rather than a copy, so anything a caller adds to it is rendered by
     * the next toRequestXml or toResponseXml call.
     */
    public Vector getEntries() {
        return entries;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName.setText(partnerName);
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public String toRequestXml() throws EdiParseException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" standalone=\"yes\"?>\r\n");
        sb.append("<EDIINTCertificateExchangeRequest\r\n");
        sb.append("   xmlns=\"urn:ietf:params:xml:ns:ediintcertificateexchange\"\r\n");
        sb.append("   xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"\r\n");
        sb.append("   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n");
        sb.append("   requestId=\"" + getRequestId() + "\">\r\n");
        sb.append("  <TradingPartnerInfo>\r\n");
        // The partner name is escaped with XmlValueReader.escapeXml before it is placed in element
        // text. The id and the timestamp are inserted unescaped.
        sb.append("    <Name qualifier=\"AS2\">" + XmlValueReader.escapeXml(partnerName.getText()) + "</Name>\r\n");
        sb.append("    <MessageOriginated>\r\n");
        sb.append("      " + getTimestamp() + "\r\n");
        sb.append("    </MessageOriginated>\r\n");
        sb.append("  </TradingPartnerInfo>\r\n");
        // Each element is cast to CertificateEntry, so any other object in the vector causes a
        // ClassCastException while the XML is being built.
        for (int i = 0; i < entries.size(); i++) {
            sb.append(((CertificateEntry)entries.get(i)).requestXml(standalone));
        }         sb.append("</EDIINTCertificateExchangeRequest>");
        return sb.toString();
    }

    public String toResponseXml() throws EdiParseException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\"?>\r\n");
        sb.append("<EDIINTCertificateExchangeResponse\r\n");
        sb.append("   xmlns=\"urn:ietf:params:xml:ns:ediintcertificateexchange\"\r\n");
        sb.append("   xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"\r\n");
        sb.append("   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n");
        sb.append("   requestId=\"" + getRequestId() + "\">\r\n");
        sb.append("  <TradingPartnerInfo>\r\n");
        sb.append("    <Name qualifier=\"AS2\">" + XmlValueReader.escapeXml(partnerName.getText()) + "</Name>\r\n");
        sb.append("    <MessageOriginated>\r\n");
        sb.append("      " + getTimestamp() + "\r\n");
        sb.append("    </MessageOriginated>\r\n");
        sb.append("  </TradingPartnerInfo>\r\n");
        for (int i = 0; i < entries.size(); i++) {
            sb.append(((CertificateEntry)entries.get(i)).responseXml(standalone));
        }         sb.append("</EDIINTCertificateExchangeResponse>\r\n");
        return sb.toString();
    }

    /**
     * Formats the current time to the second in the local form and appends whatever
     * DateTime.getZoneOffset returns. The text is built only while the buffer is empty, and the
     * stored text is returned after that.
     */
    private String getTimestamp() {
        if (timestampBuffer.length() == 0) {
            DateTime now = new DateTime(System.currentTimeMillis());
            String timestamp = now.formatAs("yyyy-MM-dd'T'HH:mm:ss") + now.getZoneOffset();
            timestampBuffer.setText(timestamp);
            return timestampBuffer.getText();
        } else {
            return timestampBuffer.getText();
        }
    }

    public static String newRequestId() {
        return StringUtils.newGuid();
    }

}
