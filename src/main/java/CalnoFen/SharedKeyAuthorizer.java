/*
 * Builds a SharedKey Authorization header value. It assembles a canonical string to sign from the
 * method, selected standard headers, x-ms- headers, the account name, the resource path and extra
 * headers, then signs it with HMAC-SHA256 under the Base64-decoded access key. Callers set
 * credentials, optionally set a content length, then call signRequest, which stamps an x-ms-date
 * header and sorts both header vectors in place. The string to sign stays in a field, so
 * getStringToSign can return it after signing.
 */
package CalnoFen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class SharedKeyAuthorizer extends EmptyBytes {

    private TextBuffer _accessKey = new TextBuffer();
    private TextBuffer _accountName = new TextBuffer();
    private TextBuffer _stringToSign = new TextBuffer();
    /**
     * -1 means unset; signRequest consumes the value and resets it to -1.
     */
    private long _contentLength;
    private TextBuffer scratch = new TextBuffer();

    /**
     * Per-character flags handed to TextBuffer.appendEncoded by urlEncode.
     */
    public static final boolean[] unreservedChars = {false, false, false, false, false, false, false, true, true, true, false, false,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false,
            true, false, false, false, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, false,
            true, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, false, false, false, true, false};

    public SharedKeyAuthorizer(Object session) {
        super(session);
        reset();
    }

    public void reset() {
        this._contentLength = -1L;
        this._accessKey.clear();
        this._accountName.clear();
        this._stringToSign.clear();
        this.scratch.clear();
    }

    /**
     * Both values are trimmed; signRequest requires the account name, while the key may be empty.
     */
    public void setCredentials(String accountName, String accessKey) {
        _accountName.set(accountName);
        _accountName.trim();
        _accessKey.set(accessKey);
        _accessKey.trim();
    }

    public String getStringToSign() {
        return _stringToSign.getText();
    }

    public void setContentLength(long contentLength) {
        this._contentLength = contentLength;
    }

    public void signRequest(String method, String resource, Vector headers, Vector metaHeaders, TextBuffer Authorization) {

        // Read and reset at once, so a length set before one call never leaks into the next.
        long contentLength = this._contentLength;
        this._contentLength = -1L;

        // Checked after the length is cleared, so a failed call still discards the pending length.
        if (this._accountName.length() == 0) {
            throw new EdiParseException(603, "Account must be specified.");
        }

        /* Build canonicalized resource */
        TextBuffer canonicalizedResource = new TextBuffer();
        appendCanonicalizedResource(resource, canonicalizedResource);

        /* Make signature string */
        setDateHeader(scratch);
        // Adds the current GMT date to the caller's metaHeaders vector before sorting, so it can
        // be signed among the x-ms- headers; it stays in the vector afterwards.
        addHeader(metaHeaders, "x-ms-date", scratch.getText());
        // Both vectors are sorted in place; the header lookups below search forward from the last
        // match and so rely on this order.
        sortHeaders(metaHeaders, true);
        sortHeaders(headers, false);

        _stringToSign.clear();
        _stringToSign.set(method);
        _stringToSign.appendChar('\n');

        // sigIdx is where the next lookup begins. Each found header moves it just past that
        // header, and a missing header leaves it unchanged and adds an empty line.
        int sigIdx = 0;
        int signedIdx = 0;
        if ((signedIdx = indexOfHeader(metaHeaders, "Content-Encoding", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "Content-Language", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        // Only a positive length is written, so 0 and the unset -1 both give an empty line.
        if (contentLength > 0L) {
            _stringToSign.appendLong(contentLength);
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "Content-MD5", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "Content-Type", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        /* Ignore Date */
        _stringToSign.appendChar('\n');
        // condIdx remembers the start before If-Modified-Since, because If-Match is searched from
        // there and may sit before it in sorted order; sigIdx then keeps the farther of the two
        // positions.
        int condIdx = sigIdx;
        if ((signedIdx = indexOfHeader(metaHeaders, "If-Modified-Since", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "If-Match", condIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = Math.max(sigIdx, signedIdx + 1);
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "If-None-Match", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "If-Unmodified-Since", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        if ((signedIdx = indexOfHeader(metaHeaders, "Range", sigIdx)) > -1) {
            _stringToSign.append(getHeaderValue(metaHeaders, signedIdx));
            sigIdx = signedIdx + 1;
        }
        _stringToSign.appendChar('\n');
        /* Append MS Headers */
        appendMsHeaders(metaHeaders, sigIdx);
        /* Append canonicalized resource */
        this._stringToSign.appendChar('/');
        // The slash, the account name and the canonicalized path are followed by each extra header
        // on a new line.
        this._stringToSign.append(this._accountName.getText());
        this._stringToSign.append(canonicalizedResource.getText());
        appendHeaders(headers);

        // With an empty access key the string to sign is still built, but Authorization is left
        // unchanged.
        if (_accessKey.length() > 0) {
            TextBuffer key = new TextBuffer();
            TextBuffer hmac = new TextBuffer();
            /* Decode the Base64 access key */
            try {
                // A key that is not valid Base64 is reported as error 202.
                key.setBytes(java.util.Base64.getDecoder().decode(_accessKey.getText()));
            } catch (Exception ex) {
                throw new EdiParseException(202, "Invalid AccessKey: " + ex.getMessage());
            }
            computeHmac(key, _stringToSign.getText(), hmac);
            // The result reads SharedKey, then the account, a colon and the Base64 HMAC.
            Authorization.set("SharedKey ");
            Authorization.append(_accountName.getText());
            Authorization.appendChar(':');
            Authorization.appendChars(hmac.getText(), hmac.length());
        }
    }

    private void appendMsHeaders(Vector headers, int startIdx) {
        Object scratch = null;
        // Only headers from startIdx on whose lowercased name begins with x-ms- are written, each
        // as name:value followed by a newline.
        for (int i = startIdx; i < headers.size(); i++) {
            HeaderPair sigHeader = (HeaderPair) headers.get(i);
            this.scratch.set(sigHeader.getName());
            this.scratch.lowerCase();
            if (!this.scratch.startsWith("x-ms-")) {
                continue;
            }
            this._stringToSign.append(this.scratch.getText());
            this._stringToSign.appendChar(':');
            this._stringToSign.append(sigHeader.getValue());
            this._stringToSign.appendChar('\n');
        }
    }

    private void appendHeaders(Vector headers) {
        Object scratch = null;
        // Unlike the x-ms- lines, each header here is preceded by a newline, so the final line has
        // none.
        for (int i = 0; i < headers.size(); i++) {
            HeaderPair sigHeader = (HeaderPair) headers.get(i);
            this._stringToSign.appendChar('\n');
            this.scratch.set(sigHeader.getName());
            this.scratch.lowerCase();
            this._stringToSign.append(this.scratch.getText());
            this._stringToSign.appendChar(':');
            this._stringToSign.append(sigHeader.getValue());
           }
    }

    private void setDateHeader(TextBuffer buffer) {
        Date now = new Date();
        // Locale.US keeps day and month names in English whatever the default locale; the literal
        // GMT suffix is appended after formatting in the GMT zone.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        buffer.set(format.format(now) + "GMT");
    }

    private String getHeaderValue(Vector headers, int idx) {
        return ((HeaderPair) headers.get(idx)).getValue();
    }

    private void appendCanonicalizedResource(String resource, TextBuffer buffer) {
        buffer.set(resource);
        /* Cut off any query */
        int qoff = buffer.indexOf('?');
        if (qoff >= 0) {
            buffer.keepRange(0, qoff);
        }
        /* Strip the scheme and the host */
        int toff = buffer.find("://");
        if (toff >= 0) {
            buffer.removeLeading(toff + 3);
        }
        // Everything before the first slash, the host, is removed, so the path keeps its leading
        // slash.
        toff = buffer.indexOf('/');
        buffer.removeLeading(toff);
    }

    private int indexOfHeader(Vector headers, String name, int fromIdx) {
        // A negative start is clamped to 0 and a start past the end finds nothing; names match
        // ignoring case, and the first match at or after the start wins.
        if (fromIdx < 0) {
            fromIdx = 0;
        }
        if (fromIdx > (headers.size() - 1)) {
            return -1;
        }
        for (int i = fromIdx; i < headers.size(); i++) {
            HeaderPair sigHeader = (HeaderPair) headers.get(i);
            if (name.compareToIgnoreCase(sigHeader.getName()) == 0) {
                return i;
            }
        }
        return -1;
    }

    protected static void urlEncode(String source, TextBuffer buffer) {
        buffer.appendEncoded(source, unreservedChars, "");
    }

    private static void addHeader(Vector headers, String name, String value) {
        HeaderPair sigHeader = new HeaderPair();
        sigHeader.setName(name);
        sigHeader.setValue(value);
        headers.add(sigHeader);
    }

    private static void computeHmac(TextBuffer key, String content, TextBuffer hmacOut) {
        TextBuffer inBuffer = new TextBuffer();
        inBuffer.set(content);
        TextBuffer outBuffer = new TextBuffer();
        try {
            // Any failure in computing the MAC, whatever its cause, is reported as error 508.
            byte[] hmacBytes = DigestRegistry.computeMac("HMACSHA256", key.getBytes(), ByteStrings.stringToBytes(content));
            outBuffer.set(java.util.Base64.getEncoder().encodeToString(hmacBytes));
        } catch (Exception ex) {
            throw new EdiParseException(508, "Cryptographic packages not available, unable to compute HMAC");
        }
        hmacOut.setChars(outBuffer.getText(), outBuffer.length());
    }

    private static void sortHeaders(Vector headers, boolean z) {
        // A bubble sort that carries each smaller header toward the front and stops after a pass
        // with no swaps. Equal headers keep their order, since only a positive compare swaps. The
        // flag is passed through to HeaderPair.compare.
        int s = headers.size();
        int prevGap;
        if (s <= 1) {
            return;
        }
        for (int i = 0; i < (s - 1); i = prevGap) {
            boolean swapped = false;
            for (int j = s - 1; j > i; j--) {
                HeaderPair header = (HeaderPair) headers.get(j - 1);
                HeaderPair nested = (HeaderPair) headers.get(j);
                if (header.compare(nested, z) > 0) {
                    HeaderPair temp = (HeaderPair) headers.get(j);
                    headers.removeElementAt(j);
                    headers.insertElementAt(temp, j - 1);
                    swapped = true;
                }
            }
            prevGap = i + 1;
            if (swapped) {
                continue;
            }
            return;
        }
    }
}
