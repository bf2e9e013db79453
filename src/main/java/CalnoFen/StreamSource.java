/*
 * Builds a SourceDocument from stream text, an optional stylesheet and a base URI, and exposes its
 * content as an InputStream.
 */
package CalnoFen;

import java.io.InputStream;

public class StreamSource extends SourceDocument {
    public StreamSource(boolean wrapArray, DocumentContext parent) {
        super(wrapArray, parent);
    }

    public StreamSource() {
        this("", "", "");
    }

    public StreamSource(String stream, String stylesheet, String baseURI) {
        setStreamText(stream);
        // An empty stylesheet is skipped, so the no-argument constructor sets only empty text and
        // base URI.
        if (stylesheet.length() > 0) {
            setStylesheet(stylesheet);
        }
        setBaseUri(baseURI);
    }

    public InputStream getStream() {
        return openStream();
    }
}
