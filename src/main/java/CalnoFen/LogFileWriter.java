/*
 * Creates a log file from directory and file-name patterns, then appends byte or text records to
 * files named from that log's base path and passes copies to a TextSink. createLogFile expands
 * %Timestamp%, %Date%, %date:format% and sink-supplied keys, makes the directory, claims a free
 * name and saves the base path without extension in logPath. Until that path is set, appendToFile
 * returns early, but sendToSink still forwards the data. Each write uses its tag twice: appended
 * to logPath as the file suffix, and, without a leading dot and upper-cased, as the sink key.
 * Failures raise EdiParseException 701 unless ignoreErrors is set.
 */
package CalnoFen;

import java.io.File;
import java.io.FileOutputStream;

class LogFileWriter implements LogFileSink {
	
	/**
	 * Static, so name probing in createLogFile is serialized across every instance in the process.
	 */
	private static Object LOCK = new Object();

	// full pathname of created log, without extension
	private String logPath = "";
	
	/**
	 * Expanded directory pattern before canonicalization; getActivePath reports it once a log
	 * exists.
	 */
	private String logDirectory = "";
	private String directoryPattern = "";
    private boolean enabled = false;
	private String fileNamePattern = "%Timestamp%";
	private boolean overwrite = false;
	private TextSink sink = null;
	private boolean ignoreErrors = false;

	private static String defaultTag = "";
	private static int counter = 0;
	
	/**
	 * Millisecond resolution keeps names made in quick succession distinct; the numeric suffix in
	 * createLogFile handles any clash left.
	 */
	public static String timestamp() {
		return DateTime.format("yyyy-MM-dd-HH-mm-ss-SSS");
	}
	
	public LogFileWriter(TextSink sink) {
		this.sink = sink;
	}

	public void clearPath() {
		logPath = "";
	}

	public boolean hasPath() {
		return !logPath.equals("");
	}

	public boolean isPatternEmpty() {
		return directoryPattern.length() == 0;
	}

	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}

	public void setIgnoreErrors(boolean ignoreErrors) {
		this.ignoreErrors = ignoreErrors;
	}

	public String getPath() {
		return logPath;
	}

	/**
	 * Once a log exists, returns the expanded directory instead of the raw pattern.
	 */
	public String getActivePath() {
		if (hasPath()) {
			return logDirectory;
		} else {
			return directoryPattern;
		}
	}

	public String getDirectoryPattern() {
		return directoryPattern;
	}

	public void setDirectoryPattern(String directoryPattern) {
		this.directoryPattern = directoryPattern;
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	public void writeText(String tag, String text) throws EdiParseException {
		if ( text == null || text.length() == 0) return;
		byte[] buffer = ByteStrings.stringToBytes(text);
		appendToFile(tag, buffer, 0, buffer.length);
		sendToSink(tag, buffer, 0, buffer.length, true);
	}

	public void write(String tag, byte[] buf) throws EdiParseException {
		writeRange(tag, buf, 0, buf.length);
	}

	public void writeRange(String tag, byte[] buf, int start, int length) throws EdiParseException {
		if (buf == null || start >= buf.length || length <= 0) return;
		// Clamps the range to the buffer's end: with a 12-byte buffer, start 8 and length 10, only
		// 4 bytes are written.
		int count = Math.min(buf.length - start, length);
		if (count <= 0) return;
		appendToFile(tag, buf, start, count);
		sendToSink(tag, buf, start, count, false);
	}

	public void createLogFile() throws EdiParseException {
		String logDir = logDirectory = expandPattern(sink, directoryPattern);
		try {
			// The trailing separator is added so the file name can be appended directly.
			logDir = new File(logDir).getCanonicalPath();
			if (!logDir.endsWith("" + File.separatorChar)) logDir += File.separatorChar;
			// create the log directory if it does not already exist
			File codeDir = new File(logDir); 
			// The result of mkdirs is not checked; a missing directory surfaces when the file is
			// created below.
			codeDir.mkdirs();   
		} catch (Exception e) {
			if (ignoreErrors) return;
			String errmsg = "Cannot create log directory " +
					"\"" + logDir + "\": " +
					EdiParseException.getMessage2(e);
			throw new EdiParseException(701, errmsg);
		}
		
		String basePath = null;
		String pattern = fileNamePattern;
		if (pattern == null || pattern.length() <= 0) {
			pattern = "%Timestamp%";
		}
		basePath = logDir + expandPattern(sink, pattern);
		
		synchronized (LOCK) {
			File f = new File(basePath + ".log");
			boolean created = false;
			try {
				// If base.log is taken, base-2.log through base-2000.log are tried, and the first
				// free name becomes the new base path.
				if (!f.exists() && f.createNewFile()) {
					created = true;
				} else {
					for (int seq = 2; seq <= 2000; seq++) {
						f = new File(basePath + "-" + seq + ".log");
						if (!f.exists() && f.createNewFile()) {
							basePath += "-" + seq;
							created = true;
							break;
						}
					}
				}
				if (!created) {
					if (ignoreErrors) return;
					String errmsg = "Cannot create log file in directory " +
							"\"" + logDir + "\": access denied" + 
							" or too many duplicate logs detected.";
					throw new EdiParseException(701, errmsg);
				}
			} catch (Exception e) {
				if (ignoreErrors) return;
				String errmsg = "Cannot create log file in directory " +
						"\"" + logDir + "\": " +
						EdiParseException.getMessage2(e);
				throw new EdiParseException(701, errmsg);
			}
		}
		// save the path of the active log
		logPath = basePath;
		// when overwriting, remove the freshly created file
		if (overwrite) {
			try {
				File f = new File(logPath + ".log");
				f.delete();
			} catch (Exception e) {}
		}
	}

	private String expandPattern(TextSink sink, String pattern) {
		// Patterns of zero or one character cannot hold a %key% and are returned unchanged.
		if (pattern == null || pattern.length() <= 1) return pattern;
		StringBuffer result = new StringBuffer();
		StringBuffer token = new StringBuffer();
		boolean expand = false;
		char[] chars = pattern.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (expand) {
				if (c == '%') {
					expand = false;
					String key = token.toString();
					token.setLength(0);
					if (key.equalsIgnoreCase("Timestamp")) {
						result.append(timestamp());
					} else if (key.equalsIgnoreCase("Date")) {
						result.append(DateTime.format("yyyy-MM-dd"));
					} else if (key.toLowerCase().startsWith("date:")) {
						result.append(DateTime.format(key.substring(5)));
					} else if (sink.tryAppend(result, key)) {
						// property value found and inserted into the output path
					} else {
						// unrecognized property key
						result.append('%' + key);
						expand = true;
					}
				} else {
					token.append(c);
				}
			} else if (c == '%') {
				expand = true;
			} else {
				result.append(c);
			}	
		}
		// An unterminated token is restored verbatim: "log%Time" yields "log%Time".
		if (expand) result.append('%');
		if (token.length() > 0) result.append(token.toString());
		return result.toString();
	}
	
	private String normalizeExtension(String extension) {
		if (extension.charAt(0) == '.') {
			return extension.substring(1).toUpperCase();
		} else {
			return extension.toUpperCase();
		}
	}
	
	private void appendToFile(String tag, byte[] buf, int start, int length) {
		if (logPath.length() == 0) return;
		FileOutputStream f = null;
		try {
			// Tags carry their own extension, so ".log" appends to base.log and ".dat.x" to
			// base.dat.x.
			f = new FileOutputStream(logPath + tag, true);
			f.write(buf, start, length);
		} catch (Exception e) {
			if (ignoreErrors) return;
			String errmsg = "Unable to write log file " + logPath + ": " +
					EdiParseException.getMessage2(e);
			throw new EdiParseException(701, errmsg);
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {}
			}
		}
	}

	private void sendToSink(String tag, byte[] buf, int start, int length, boolean textMode) {
		if (sink == null) return;
		if (textMode) {
			// strip off leading and trailing line breaks
			while (length >= 2) {
				// The loop trims two-byte line-break pairs from the start first and only then from
				// the end, one pair per pass, until neither end matches.
				if (buf[start] == EmptyBytes.lineBreak[0] && buf[start + 1] == EmptyBytes.lineBreak[1]) {
					start += 2;
					length -= 2;
					continue;
				} else if (buf[start + length - 2] == EmptyBytes.lineBreak[0] && buf[start + length - 1] == EmptyBytes.lineBreak[1]) {
					length -= 2;
					continue;
				}
				break;
			}
			if (length <= 0) return;
		}
		// A whole buffer is passed to the sink as is; a subrange is copied into a new array of
		// exactly that length.
		if (start == 0 && length == buf.length) {
			sink.store(normalizeExtension(tag), buf);
		} else {
			byte[] chunk = new byte[length];
			System.arraycopy(buf, start, chunk, 0, length);
			sink.store(normalizeExtension(tag), chunk);
		}
	}

	@Override
	public void writeBlock(String tag, byte[] buf, int offset, int length) {
		// Block data gets a ".dat" prefix: tag ".x" writes base.dat.x and reaches the sink as
		// "DAT.X".
		writeRange(".dat" + tag, buf, offset, length);
	}

	@Override
	public void writeChunk(String tag, byte[] buf, int offset, int length) {
		writeRange(tag, buf, offset, length);
	}

	@Override
	public boolean isOpen() {
		// Reflects only the enabled flag, not whether a log file has been created.
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
	    this.enabled = enabled;
	}

	@Override
	public int available() {
		return (enabled) ? 3 : 1;
	}

	@Override
	public void writeHeader(int severity, String text, String code) {
		if (enabled) {
			// A missing newline is supplied as "\r\n"; the text is UTF-8 encoded, unlike
			// writeText, which uses ByteStrings.stringToBytes.
			if (!text.endsWith("\n")) text += "\r\n";
			write(".log", ByteStrings.stringToUtf8Bytes(text));
		}
	}

}
