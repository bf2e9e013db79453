package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

/**
 * A document given as text, with the XSLT stylesheet (text) to apply to it and the base URI
 * its relative references resolve against. openStream() gives the document, transformed when
 * a stylesheet is set.
 */
class SourceDocument
{
	protected final boolean wrapArray;
	protected final DocumentContext parent;
	private String text = "";
	private String stylesheet = "";
	private String baseUri = "";

	SourceDocument()
	{
		this(false, null);
	}

	SourceDocument(boolean wrapArray, DocumentContext parent)
	{
		this.wrapArray = wrapArray;
		this.parent = parent;
	}

	public void setStreamText(String text)
	{
		this.text = text == null ? "" : text;
	}

	public void setStylesheet(String stylesheet)
	{
		this.stylesheet = stylesheet == null ? "" : stylesheet;
	}

	public void setBaseUri(String baseUri)
	{
		this.baseUri = baseUri == null ? "" : baseUri;
	}

	private javax.xml.transform.stream.StreamSource source(String xml)
	{
		javax.xml.transform.stream.StreamSource source = new javax.xml.transform.stream.StreamSource(new StringReader(xml));
		if (baseUri.length() > 0)
		{
			source.setSystemId(baseUri);
		}
		return source;
	}

	/** The document's bytes (UTF-8), after the stylesheet when there is one. */
	public InputStream openStream()
	{
		if (stylesheet.length() == 0)
		{
			return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		}
		try
		{
			TransformerFactory factory = TransformerFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer transformer = factory.newTransformer(source(stylesheet));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(source(text), new StreamResult(out));
			return new ByteArrayInputStream(out.toByteArray());
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 1, "Failed to apply the stylesheet: " + e.getMessage());
		}
	}
}
