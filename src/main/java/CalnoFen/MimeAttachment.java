package CalnoFen;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class holds information about a MIME attachment
 */
public class MimeAttachment extends AbstractValueHolder {

    private byte[] data = DEFAULT_DATA;

    private String contentType = "application/edi-x12"; // Default EDI type

    private String filePath = "";

    private String fileName = "rfc1767.edi";

    private String contentLocation = "";

	private String charset = null;

    private String contentId = null;

    private String description = "";

    private boolean changed = true;

	private String encoding = "";

	private InputStream inputStream = null;

	private OutputStream outputStream = null;

	private boolean pending = false;

    protected Vector attachments = new Vector();   // <NamedValue>

    protected static final byte[] DEFAULT_DATA = EMPTY_BYTES;

    public MimeAttachment() {
    }

    public MimeAttachment(String filePath, String contentType) {
        this.setFile(filePath);
        this.setContentType(contentType);
    }

    public MimeAttachment(String filePath, String contentType, String fileName) {
        this(filePath, contentType);
        this.setFileName(fileName);
    }

    public byte[] getContent() {
        return this.data;
    }

    public void setContent(byte[] value) {
        setData(value == null ? DEFAULT_DATA : value);
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    /**
     * Sets the contents of the attachment
     *
     * @param data data for body
     */
    public void setData(final byte[] data) {
        setChanged(true);
        this.data = data;
    }

    /**
     * Sets the content type for the attachment.
     * Example: text/html, text/plain
     *
     * @param contentType content type for header
     */
    public void setContentType(final String contentType) {
        setChanged(true);
        this.contentType = contentType;

        final Vector parameters = HeaderParser.parse(contentType);
        for (int i = 0; i < parameters.size(); i++) {
            final HeaderParser hdr = (HeaderParser) parameters.elementAt(i);
			if (hdr.hasName("charset"))
                this.charset = hdr.getValue();
        }
    }

    /**
     * Return the encoding of the MIME attachment.
     *
	 * @return content transfer encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding for the attachment
     *
	 * @param encoding content transfer encoding for header
     */
    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the value of the description, for a content description header.
     *
     * @return description of attachment
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description for the attachment
     *
     * @param desc description string for header
     */
    public void setDescription(final String desc) {
        setChanged(true);
        this.description = desc;
    }

    /**
     * Sets the filename and content and path for the attachment
     *
     * @param fname name of local file to be used for attachment body contents
     */
    public void setFile(final String fname) {
        setChanged(true);
        this.filePath = fname;
        final File tmpFile = new File(fname);
        setFileName(tmpFile.getName());
    }

    /**
     * Sets the file path without changing the file name.
     *
     * @param fpath path filename for attachment body contents
     */
    public void setFilePath(final String fpath) {
        setChanged(true);
        this.filePath = fpath;
    }

    /**
     * Sets the contentLocation for the attachment
     *
     * @param value content location URI for header
     */
    public void setContentLocation(final String value) {
        setChanged(true);
        this.contentLocation = value;
    }

	public OutputStream getOutputStream() {
		return this.outputStream;
	}

    /**
     * Returns filename for attachment header
     *
     * @return file name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Sets the filename for the attachment, without surrounding quotes
     *
     * @param name filename value for header
     */
    public void setFileName(final String name) {
        setChanged(true);
        if ((name != null) && !name.equals("")) {
            int startIndex = 0, endIndex = name.length();
            for (int i = startIndex; (i < name.length())
                    && (name.charAt(i) == '"'); ++i) {
                ++startIndex;
            }

            for (int i = endIndex - 1; (i > startIndex)
                    && (name.charAt(i) == '"'); --i) {
                --endIndex;
            }

            fileName = name.substring(startIndex, endIndex);
        }
    }

    /**
     * Returns charset for attachment header
     *
     * @return character set
     */
    @Override
	public String getCharset() {
        return charset;
    }

    /**
     * Returns content-id for attachment header
     *
     * @return content identifier
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Sets the content ID for the attachment
     *
     * @param cid content id value
     */
    public void setContentId(final String cid) {
        setChanged(true);
        this.contentId = cid;
    }

    /**
     * Add a value to this object.
     *
     * @param val value to add
     */
    public void addAttachment(final NameValuePair val) {
        setChanged(true);
        attachments.add(val);
    }

    /**
     * Set boolean indicating whether data has been changed.
     *
     * @param val boolean value for new changed state
     */
    public void setChanged(final boolean val) {
        changed = val;
    }

    /**
     * Returns boolean indicating whether data has been changed.
     *
     * @return true if data has been changed
     */
    public boolean isChanged() {
        return changed;
    }
}
