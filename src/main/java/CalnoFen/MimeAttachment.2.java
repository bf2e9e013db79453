package CalnoFen;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MimeAttachment extends AbstractValueHolder {
    private byte[] content = EMPTY_VALUE;
    private String contentType = "application/edi-x12";
    private String filePath = "";
    private String fileName = "rfc1767.edi";
    private String comment = "";
    private String charset = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    public MimeAttachment() {
    }

    public MimeAttachment(String filePath, String contentType) {
        this.setFilePath(filePath);
        this.setContentType(contentType);
    }

    public MimeAttachment(String filePath, String contentType, String fileName) {
        this(filePath, contentType);
        this.setFileName(fileName);
    }

    public byte[] getContent() {
        return this.content;
    }

    public void setContent(byte[] value) {
        this.content = value == null ? EMPTY_VALUE : value;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
        Vector items = HeaderParser.parse(value);

        for(int i = 0; i < items.size(); ++i) {
            HeaderParser item = (HeaderParser)items.elementAt(i);
            if (item.nameEquals("charset")) {
                this.charset = item.getValue();
            }
        }

    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String value) {
        this.filePath = value;
        File file = new File(value);
        this.setFileName(file.getName());
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String value) {
        if (value != null && !value.equals("")) {
            int startIdx = 0;
            int endIdx = value.length();

            for(; startIdx < value.length() && value.charAt(startIdx) == '"'; ++startIdx) {
            }

            while(endIdx > startIdx && value.charAt(endIdx - 1) == '"') {
                --endIdx;
            }

            this.fileName = value.substring(startIdx, endIdx);
        }
    }

    @Override
    public String getCharset() {
        return this.charset;
    }
}
