package CalnoFen;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AtomFeedWriter implements ResultWriter
{
  // XML generated thus far.
  private StringBuffer xmlBuffer = new StringBuffer();

  // Has the XML header been written out?
  private boolean headerWritten = false;

  // Feed-level item whose values make up the feed header.
  private EventPayload rootElement = null;

  // The output stream.
  public OutputStream outputStream = null;
  public boolean flushOnWrite = true;

  // Temporary object used in building namespace prefix map.
  private NamespaceDeclaration prefixBuilder = new NamespaceDeclaration();

  // The list of namespace declarations that we've been using.
  private Hashtable namespaceDecls = new Hashtable();

  // The operation that we're bound to.
  private OperationInfo operationItem = null;

  /**
   * Write the header information for the ATOM feed - including all namespace declarations.
   */
  private void writeHeader(Context context, EventPayload firstDoc) {

	headerWritten = true;

	// Write out the XML and feed headers.
    xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    xmlBuffer.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");

    // Declare the rsb and dc namespaces.
    xmlBuffer.append("xmlns:rsb=\"http://www.feedgen.example/ns?Ops/v2/\" ");
    xmlBuffer.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
    namespaceDecls.put("rsb", "xmlns:rsb=\"http://www.feedgen.example/ns?Ops/v2/\"");

    // Declare the x namespace.
    xmlBuffer.append("xmlns:x=\"http://www.feedgen.example/ns?Ops/v2/anonymous/\" ");
    namespaceDecls.put("x", "xmlns:x=\"http://www.feedgen.example/ns?Ops/v2/anonymous/\"");

    namespaceDecls.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

    // Write out declarations for any namespaces in our metadata.
    if (context != null && rootElement == null)
      rootElement = context.getCurrentItem();
    if (rootElement != null) {
      rootElement.putAttr("rss:generator", "FeedGen - http://www.feedgen.example");
      Hashtable prefixMap = rootElement.getNamespaces();
      Enumeration prefixes = StringUtils.keys(prefixMap);
      while (prefixes.hasMoreElements()) {
        String prefix = (String)prefixes.nextElement();
        String url = (String)prefixMap.get(prefix);
        prefixBuilder.set(prefix, url);
        if (namespaceDecls.get(prefix) == null) {
          namespaceDecls.put(prefix, prefixBuilder.text);
          xmlBuffer.append(" " + prefixBuilder.text);
        }
      }
      declareNamespaces(rootElement);
    }

    // Write out the namespaces for the payload.
    if (firstDoc != null) {
      declareNamespaces(firstDoc);
    }

    xmlBuffer.append(">");

    // Generate the header information.
    if (operationItem != null) {
      xmlBuffer.append(operationItem.getFeedHeader());
    }

    if (rootElement != null) {
      AtomEntryRenderer renderer = new AtomEntryRenderer(namespaceDecls, true, rootElement);
      renderer.writeAttributes = true;
      renderer.wrapInEntry = false;
      xmlBuffer.append(renderer.render());
    } else {
      xmlBuffer.append("<generator uri=\"http://www.feedgen.example\" version=\"v2\">" + StringUtils.escapeXml("FeedGen - http://www.feedgen.example") + "</generator>");
    }
    return;

  }

  
  /**
   * Declares all of the namespaces used in this document.
   *
   */
  private void declareNamespaces(EventPayload doc) {

	String prefix = null;
    Vector fields = doc.getAttrNames(null, false);

	// First find all namespace references.
	for (int i=0; i < fields.size(); i++) {
      String name = (String)fields.elementAt(i);
	  int colon = 0;
	  if ((colon = name.indexOf(':')) != -1 ) {
		prefix = name.substring(0, colon);
		if (prefix.equals("rss") || namespaceDecls.get(prefix) != null)
		  continue;
		String nsURI = doc.getNamespaceUri(prefix);
		if (nsURI != null) {
		 // Do we know the namespace declaration?
		  prefixBuilder.set(prefix, nsURI);
		  namespaceDecls.put(prefix, prefixBuilder.text);
		  xmlBuffer.append(" " + prefixBuilder.text);
		} else {
		  // We haven't seen this namespace before, declare it within an anonymous namespace.
		  namespaceDecls.put(prefix, "xmlns:" + prefix + "=\"" + "http://www.feedgen.example/ns?Ops/v2/anonymous/" + "\"");
		  xmlBuffer.append(" xmlns:" + prefix + "=\"" + "http://www.feedgen.example/ns?Ops/v2/anonymous/" + "\"");
		}
	  } else {
		  // no prefix, so named in X namespace.
		  if (namespaceDecls.get("x") == null) {
			  namespaceDecls.put("x", "xmlns:x=\"http://www.feedgen.example/ns?Ops/v2/anonymous/\"");
			  xmlBuffer.append(" xmlns:x=\"http://www.feedgen.example/ns?Ops/v2/anonymous/\"");
		  }
	  }
	}
  }    

  /**
   * Generates an ATOM feed given the results of an RsBus query.
   */
  @Override
  public void writeRow(Context context, EventPayload doc) throws ProcessingException {

	if (!headerWritten) {
	  writeHeader(context, doc);
	  headerWritten = true;
	}

    // Write out the current document.
    AtomEntryRenderer renderer = new AtomEntryRenderer(namespaceDecls, false, doc);
    renderer.writeAttributes = true;
    xmlBuffer.append(renderer.render());

    // Flush the output buffer after every document.
    flushBuffer(context);

  }

  /**
   * Flushes whatever XML happens to be in the XML buffer out to the output stream.
   */
  private void flushBuffer(Context context) throws ProcessingException {

	try {

      OutputStream outStream = outputStream;

      byte[] encodedOutBytes = ByteStrings.stringToUtf8Bytes(xmlBuffer.toString());

      // Fall back to the context's response stream when no output stream is set.
      if (outStream == null && context.getOutputStream() != null)
        outStream = context.getOutputStream();
      if (outStream != null) {
        outStream.write(encodedOutBytes);
        outStream.flush();
      }

      xmlBuffer = new StringBuffer();
    }
    catch (Exception e) {
      // Wrap the exception.
      throw new ProcessingException("rsb:atom_repsonse",
                                    "Unable to write an ATOM feed to the response stream." +
                                    "The write failed because of the following error." +
                                    ApiException.getMessage2(e));
    }

  }

  /**
   * Binds this ATOM writer to the current operation of the given context.
   */
  @Override
  public void initResponse(Context context) throws ProcessingException {

    if (rootElement == null)
      rootElement = context.getCurrentItem();

	if (context.scriptState.frames.size() > 0) {
	  OperationFrame current = (OperationFrame)context.scriptState.frames.peek();
      if (current != null)
        operationItem = current.getOperation();
	} else {
      // No active operation frame; look the operation up by name.
      String operationName = rootElement.getAttrValue("_opname", true);
      if (operationName != null)
        operationItem = (OperationInfo)context.scriptState.operations.get(operationName);
	}

  }

}
