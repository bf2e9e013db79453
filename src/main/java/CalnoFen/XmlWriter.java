/*
 * Streams XML text to a file, a supplied stream or, when neither is set, an in-memory buffer that
 * getBytes reads back. Each public write method first calls isJdkAtMost with a state code. That
 * call opens the output on first use, closes a pending start tag, indents, enforces which writes
 * are allowed now and records writeState. elementStack holds the open elements and their namespace
 * mappings, and mappings not yet declared are written as xmlns attributes when a start tag closes.
 * finish completes open elements and closes the output, while reset also clears the buffer.
 */
package CalnoFen;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XmlWriter extends ExpectSession {

	// Core property values.
	private String filePath = "";
	private String indent = "\t";
	private String newLine = "\r\n";
	/**
	 * Supplied stream, kept exclusive with filePath by their setters and cleared by closeOutput.
	 */
	private OutputStream outputStream = null;
	/**
	 * Target actually written, opened lazily from filePath or outputStream; null means bytes go to
	 * buffer.
	 */
	private OutputStream activeStream = null;
	private boolean closeStream = true;
	/**
	 * Decides whether closeOutput closes activeStream: set to true for files and to closeStream
	 * for a supplied stream.
	 */
	private boolean closeFile = true;
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private ErrorListener errorHandler;
	private boolean namespaceAware = true;

    // Writer state.
	private ObjectStack elementStack = new ObjectStack();
	/**
	 * Last write kind: 0 nothing yet, 1 start tag, 2 end tag, 3 attribute, 4 text, 7 declaration,
	 * 8 raw. States 1 and 3 mean a start tag is still waiting for its closing bracket.
	 */
	private int writeState = 0;
	private int indentLevel = 0;
	private char quoteChar = '"';
	/**
	 * Stays false until bytes reach the current target, which suppresses the newline and indent
	 * before the first tag.
	 */
	private boolean contentWritten = false;

	public XmlWriter(Object errorHandler, Object connection) {
		super(connection);
        // Any other handler object is ignored, which leaves handleError silent.
        if (errorHandler instanceof ErrorListener) {
			this.errorHandler = (ErrorListener)errorHandler;
		}
		setEncoding("utf-8");
    }

	// Full file path.
	public void setFilePath(String value) {
		filePath = (value != null) ? value : "";
		if (filePath.length() > 0) {
			// Clearing the stream makes the file the target the next time output opens.
			outputStream = null;
		}
	}

	// Characters written for each indentation level.
	public String getIndent() {
		return indent;
	}
	public void setIndent(String value) {
		indent = (value != null) ? value : "";
	}

	// Character(s) that always appear at the end of a line.
	public String getNewLine() {
		return newLine;
	}
	public void setNewLine(String value) {
		newLine = (value != null) ? value : "";
	}

	// True if the writer should close the supplied stream when output is closed, false otherwise.
	public boolean isCloseStream() {
		return closeStream;
	}
	public void setCloseStream(boolean value) {
		closeStream = value;
	}

    // True to include prefix-to-namespace markup, false otherwise.
    public void setNamespaceAware(boolean value) {
        namespaceAware = value;
	}

    // Character to use at the beginning and end of attribute values.
	public char getQuoteChar() {
		return quoteChar;
	}
	public void setQuoteChar(char value) {
		quoteChar = value;
	}

    // All current bytes in the XML buffer.
	public byte[] getBytes() {
		return buffer.toByteArray();
	}

	@Override
	protected String getOrSetProperty(PropertyRequest args) throws EdiParseException {
		if (args.is("CloseStream")) {
			if (args.isGet()) return "" + isCloseStream();
			setCloseStream(args.getBoolean());
		}
		else if (args.is("QuoteChar")) {
			if (args.isGet()) return "" + getQuoteChar();
			// Only the first character of the value is used.
			setQuoteChar(args.getValue().charAt(0));
		}
		else {
			return super.getOrSetProperty(args);
		}
		return "";
	}

	// Resets the XML buffer and stops any writing in progress.
	public void reset() {
		// Errors while closing are dropped here so the reset always completes.
		try { closeOutput(); } catch (EdiParseException pe) { }
		buffer.clear();
		elementStack.clear();
		writeState = 0;
		indentLevel = 0;
		contentWritten = false;
	}

	// Tidies up and outputs any XML not yet sent to the supplied file or stream.
	public void finish() {
		EdiParseException pe = null;
		try {
			// Each endElement writes a close tag or self-closes, so unclosed elements are
			// completed innermost first.
			while (elementStack.size() > 0) {
				endElement();
			}
		}
		catch (EdiParseException ex) {
			pe = ex;
		}
		try {
			closeOutput();
		}
		catch (EdiParseException ex) {
			// The first error is kept, and the state is still cleared before it is rethrown.
			if (pe == null) pe = ex;
		}
		// The buffer is left intact, so getBytes still returns the document after finish.
		elementStack.clear();
		writeState = 0;
		indentLevel = 0;
		if (pe != null) throw pe;
	}

	// Sets a stream to write the current XML to.
	public void setOutputStream(OutputStream stream) {
		outputStream = stream;
		if (outputStream != null) {
			filePath = "";
		}
	}

	// Writes an XML element open tag with optional namespace.
	public void startElement(String name, String namespace) {
		String[] prefix = new String[1];
		String[] local = new String[1];
		parseQName(name, prefix, local);
		// Closes any pending start tag and indents before the new tag's text is written.
		isJdkAtMost(1);
		OpenElement tag = new OpenElement(prefix[0], local[0], namespace);
        if (elementStack.isEmpty()) {
			// The root gets an already declared mapping of the empty prefix to the empty URI, so
			// an unprefixed element without a namespace needs no xmlns.
			tag.addNamespace("", "").setDeclared(true);
		}
		elementStack.push(tag);
        // Runs after the push, so the new element's own mappings are searched too; a new mapping
        // is written when the start tag closes.
        if (namespaceAware && findNamespace(prefix[0], namespace, true) == null) {
			tag.addNamespace(prefix[0], namespace);
		}
		write("<" + name);
    }

	// Closes the current XML element.
    public void endElement() {
		isJdkAtMost(2);
		// Popped only after isJdkAtMost(2), which reads the top element to write its close tag.
		elementStack.pop();
    }

    // Writes a simple XML element (open tag, content, close tag) with optional namespace.
	public void writeElement(String name, String namespace, String content) {
		startElement(name, namespace);
		// Empty or null content writes nothing, so the element self-closes as <name />.
		writeText(content);
		endElement();
	}

    // Writes an attribute to the current XML element.
	public void writeAttribute(String name, String namespace, String value) {
        if (!namespaceAware) {
			write(" " + name + "=");
			writeQuoted(value);
		}
		else {
			String[] prefix = new String[1];
			String[] local = new String[1];
			parseQName(name, prefix, local);
			isJdkAtMost(3);
			// Attributes with the xml prefix are written as given, without a mapping.
			if (isXmlPrefix(prefix[0], local[0])) {
				write(" " + name + "=");
				writeQuoted(value);
            }
            else if (isXmlnsAttribute(prefix, local)) {
                // xmlns attributes are not written here. They become mappings on the current
                // element and appear when its start tag closes, unless a matching declared mapping
                // is already in scope.
                if (findNamespace(local[0], value, true) == null) {
					((OpenElement)elementStack.peek()).addNamespace(local[0], value);
                }
            }
            else {
				write(" " + name + "=");
				writeQuoted(value);
                if (!isEmpty(prefix[0]) || !isEmpty(namespace)) {
                    if (isEmpty(prefix[0])) {
						// An unprefixed attribute with a namespace borrows the element's prefix
						// for its mapping.
						prefix[0] = ((OpenElement)elementStack.peek()).prefix;
                    }
                    if (findNamespace(prefix[0], namespace, false) == null) {
						((OpenElement)elementStack.peek()).addNamespace(prefix[0], namespace);
                    }
                }
            }
        }
    }

	// Writes a simple text node (without any tags).
	public void writeText(String text) {
		if (text != null && text.length() > 0) {
			isJdkAtMost(4);
			// Text is escaped and marks the element as having content, which stops writeIndent
			// inside it.
			writeString(text, true);
		}
    }

    // Writes raw XML ouput.
	public void writeRaw(String xml) {
        if (xml != null && xml.length() > 0) {
			// Raw XML is not escaped and may be written with no element open.
			isJdkAtMost(8);
			writeString(xml, false);
        }
    }

	// Writes an XML declaration (<?xml ... ?>).
	public void writeXmlDeclaration(String version, boolean encoding, boolean standalone) {
		// Allowed only before anything is written or right after an end tag.
		isJdkAtMost(7);
		write("<?xml version=");
		writeQuoted(version);
		if (encoding) {
			write(" encoding=");
			writeQuoted(charset.name());
		}
		if (standalone) {
			write(" standalone=");
			writeQuoted("yes");
		}
		write("?>");
	}

	private boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    private void parseQName(String qName, String[] prefix, String[] local) {
        prefix[0] = "";
        local[0] = qName;
        boolean valid = false;

        int i = qName.indexOf(':');
        // Splits at the first colon, so a:b gives prefix a and local b. A leading colon leaves
        // valid false, so the name is rejected with error 402.
        if (i > 0) {
			prefix[0] = qName.substring(0, i);
			local[0] = qName.substring(i + 1);
			valid = isValidName(prefix[0]) && isValidName(local[0]);
        }
        else if (i < 0) {
			valid = isValidName(local[0]);
        }

        if (!valid) {
			throw new EdiParseException(402, "Invalid XML name: \"" + qName + "\".");
        }
    }

	private boolean isValidName(String name) {
        if (name.length() == 0) return false;
        if (!XmlChars.isNameStartChar(name.charAt(0))) return false;
        for (int i = 1; i < name.length(); i++) {
            if (!XmlChars.isNameChar(name.charAt(i))) return false;
        }
        return true;
    }

	private boolean isXmlnsAttribute(String[] prefix, String[] local) {
        if (prefix[0].equals("xmlns")) {
            return true;
        }
        if (prefix[0].length() == 0 && local[0].equals("xmlns")) {
			// A bare xmlns attribute declares the default namespace, so its prefix becomes empty.
			local[0] = "";
            return true;
        }
        return false;
    }

	private boolean isXmlPrefix(String prefix, String local) {
		return prefix.equals("xml");
	}

	private void isJdkAtMost(int newState) {

		// Make sure we are open and ready for writing.
        if (activeStream == null) {
			if (filePath.length() > 0) {
				try {
					// FileOutputStream replaces any existing content of the file.
					activeStream = new BufferedOutputStream(new FileOutputStream(filePath));
					closeFile = true;
					contentWritten = false;
				}
				catch (IOException ioe) {
					throw new EdiParseException(306, "Cannot open file \"" + filePath + "\".");
				}
			}
			else if (outputStream != null) {
				// A supplied stream is closed later only if closeStream is set.
				activeStream = outputStream;
				closeFile = closeStream;
				contentWritten = false;
			}
		}

		// May be null if no open elements.
        OpenElement tag = elementStack.isEmpty() ? null : (OpenElement)elementStack.peek();

		switch (newState){
			case 1: // Write open tag.
				// A start tag still open after an element or attribute write is closed with >
				// before the child is written.
				if (writeState == 1 || writeState == 3) {
					closeStartTag(false);
				}
				writeIndent();
				indentLevel++;
				break;
			case 2: // Write close tag.
				if (elementStack.isEmpty()) throw new EdiParseException(401, "No elements are currently open.");
				// An element with no content still has its start tag open, so it is self-closed;
				// otherwise an indented close tag is written.
				if (writeState == 1 || writeState == 3) {
					closeStartTag(true);
					indentLevel--;
				}
				else {
					indentLevel--;
					writeIndent();
					write("</" + tag.getQName() + ">");
				}
				break;
			case 3: // Writing attributes.
				// Attributes are only valid straight after a start tag or another attribute.
				if (writeState != 1 && writeState != 3) throw new EdiParseException(401, "Attributes cannot be written at this time.");
				break;
			case 4: // Writing simple text content.
				// Text needs an open element.
				if (elementStack.isEmpty())  throw new EdiParseException(401, "Can't write content text here.");
				if (writeState == 1 || writeState == 3) {
					closeStartTag(false);
				}
				tag.hasContent = true;
				break;
			case 5:
			case 9:
				if (writeState == 1 || writeState == 3) {
					closeStartTag(false);
				}
				writeIndent();
				break;
			case 6:
				if (writeState == 1 || writeState == 3) {
					closeStartTag(false);
				}
				tag.hasContent = true;
				break;
			case 7: // Writing the XML declaration.
				if (writeState != 0 && writeState != 2) throw new EdiParseException(401, "Cannot write an XML declaration at this time.");
				break;
			case 8: // Writing raw XML.
				if (writeState == 1 || writeState == 3) {
					closeStartTag(false);
				}
				if (tag != null) tag.hasContent = true;
				break;
		}

		// Recorded after the checks, so a rejected call leaves the state unchanged.
		writeState = newState;
    }

	private void closeStartTag(boolean selfClose) {
        OpenElement tag = (OpenElement)elementStack.peek();

		if (!namespaceAware){
			write(selfClose ? " />" : ">");
		}
		else {
			for (int i = 0; i < tag.namespaces.size(); i++) {
				NamespaceMapping mapping = (NamespaceMapping)tag.namespaces.get(i);
				// Only undeclared mappings are written, as xmlns or xmlns:prefix with the quoted
				// URI, and each is then flagged as declared.
				if (!mapping.isDeclared()) {
					mapping.setDeclared(true);
					write(" xmlns");
					if (mapping.getPrefix().length() > 0) {
						write(":" + mapping.getPrefix());
					}
					write("=");
					writeQuoted(mapping.getUri());
				}
			}
			write(selfClose ? " />" : ">");
		}
	}

	private NamespaceMapping findNamespace(String prefix, String namespace, boolean declared) {
		for (int i = 0; i < elementStack.size(); i++) {
			NamespaceMapping found = ((OpenElement)elementStack.get(i)).getNamespace(prefix);
			if (found != null) {
                if (found.hasUri(namespace)) {
                    return found;
				}
                // A mapping with another URI ends the search with null, except at index 0 when
                // declared is false, where it raises error 401.
                if (i != 0 || declared) {
                    return null;
                }
                String msg = "The prefix \"" + prefix + "\" cannot be mapped to namespace \"" + namespace + "\" because it has already been mapped to \"" + found.getUri() + "\".";
				throw new EdiParseException(401, msg);
            }
        }
        return null;
    }

	private void writeIndent() {
		if (!contentWritten) return;
		// No newline or indent is written before the first output or inside an element with text
		// or raw content, so mixed content keeps its spacing.
		if (!elementStack.isEmpty() && ((OpenElement)elementStack.peek()).hasContent) return;
		if (newLine.length() > 0) write(newLine);
		if (indent.length() > 0) {
			// One copy of indent per level, so level 2 with a tab indent gives two tabs.
			for (int i = 0; i < indentLevel; i++) {
				write(indent);
			}
		}
    }

	private void writeQuoted(String value) {
        // escape covers both quote characters, so either quoteChar yields a well-formed attribute.
        write(quoteChar + escape(value) + quoteChar);
	}

	private void write(String text) {
		writeString(text, false);
	}

	private void writeString(String text, boolean escape) {
        if (text != null && text.length() > 0) {
            if (escape) text = escape(text);
			// Encoded with the inherited charset, which the constructor sets to utf-8.
			isTextOnly(text.getBytes(charset));
        }
    }

	private void isTextOnly(byte[] bytes) {
		contentWritten = true;
        if (activeStream != null) {
            try {
				activeStream.write(bytes, 0, bytes.length);
			}
            catch (IOException ex) {
                throw new EdiParseException(ex);
			}
        }
        else {
			buffer.append(bytes);
        }
    }

	private void closeOutput() {
		IOException failure = null;
		if (activeStream != null) {
			if (closeFile) {
				try {
					activeStream.close();
				}
				catch (IOException ex) { failure = ex; }
			}
		}
		else if (closeStream) {
            // A supplied stream that was never written to is still closed when closeStream is set,
            // and errors from that close are ignored.
            if (outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException ex) { }
			}
		}
		// Both targets are cleared, so after finish or reset a stream must be supplied again,
		// while a set filePath is reopened on the next write.
		activeStream = null;
		outputStream = null;
		contentWritten = false;
		// An error from closing activeStream is rethrown only after the state is cleared.
		if (failure != null) throw new EdiParseException(failure);
	}

	private String escape(String text) {
		// & is replaced first so the entities added afterwards are not escaped again: a<b becomes
		// a&lt;b.
		return text.replaceAll("&", "&amp;")
			.replaceAll("<", "&lt;")
			.replaceAll(">", "&gt;")
			.replaceAll("\"", "&quot;")
			.replaceAll("'", "&apos;");
	}

	@Override
	public void handleError(int code, String text) {
        // Without an ErrorListener, errors are dropped.
        if (errorHandler != null) {
			errorHandler.onError(code, text);
        }
    }
}
