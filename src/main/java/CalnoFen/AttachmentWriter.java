package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public  class AttachmentWriter extends OutputStream {

	/**********************************************************
		Class to decode attachments as they are
		generated.
	**********************************************************/

	private OutputStream passThrough=null;
	private OutputStream sink=null;
	private int bufferLength=0;
	private byte[] buffer=new byte[0x10000];
	private String contentType="";
	private String savedPath="";
	private String fileName="";
	private Base64Decoder base64Encoder=null;
	private QuotedPrintableDecoder quotedPrintableEncoder=null;
	private byte[] bytes=new byte[0]; //Only used when writing to a byte array.
	private boolean keepOriginal=false;

	public AttachmentWriter(String attachmentPath, String headers, boolean decodeQuotedPrintable, OutputStream pass, OutputStream output, CallbackHandler2 handler, String altHeaders, int header) {

		/* handler can be null
		** altHeaders can be null
		*/

		//This stream must be closed before it can be used.

		//Set the pass-through stream
		passThrough=pass;

		//Set the encoding
		Vector vHeaders=new Vector();
		MimeHeaders.parse(vHeaders, headers);
		String encoding=HeaderLookup.get(vHeaders, "Content-Transfer-Encoding").toLowerCase();
		if (encoding.equals("base64")) {
			base64Encoder=new Base64Decoder();
		}
		else if (decodeQuotedPrintable) {
			if (encoding.equals("quoted-printable")) quotedPrintableEncoder=new QuotedPrintableDecoder();
		}

		//Extract the file name
		int pos;
		contentType=HeaderLookup.get(vHeaders, "Content-Type");
		boolean nameChanged=false;
		boolean fileIsRenamed=false;
		String fileNameCopy=extractFileName(HeaderLookup.get(vHeaders, "Content-Disposition"));
		boolean nameIsMissing=StringUtils.isEmpty(fileNameCopy);
		if (nameIsMissing && (header==2 || header==-1)) {
			try {
				// Try getting filename from the Content-Type header
				fileNameCopy=extractFileName(HeaderLookup.get(vHeaders, "Content-Type"));
				if (StringUtils.isEmpty(fileNameCopy)) {
					fileNameCopy=extractParam(HeaderLookup.get(vHeaders, "Content-Type"), "name");
				}
				nameIsMissing=StringUtils.isEmpty(fileNameCopy);
			}
			catch (Throwable ignore) {
				// no action required
			}
		}
		if (nameIsMissing && StringUtils.isEmpty(altHeaders)==false && (header==1 || header==-1)) {
			try {
				Vector vOptionalHeaders=new Vector();
				MimeHeaders.parse(vOptionalHeaders, altHeaders);
				fileNameCopy=extractFileName(HeaderLookup.get(vOptionalHeaders, "Content-Disposition"));
				if (StringUtils.isEmpty(fileNameCopy)) {
					fileNameCopy=extractParam(HeaderLookup.get(vOptionalHeaders, "Content-Type"), "name");
				}
				nameIsMissing=StringUtils.isEmpty(fileNameCopy);
			}
			catch (Throwable ignore) {
				//no action required.
			}
		}

		String fileNameOriginal=fileNameCopy;
		fileNameCopy=sanitizeFileName(fileNameCopy);
		if (!nameIsMissing) {
			nameChanged=fileNameOriginal.equals(fileNameCopy)==false;
		}

		//Create folder if needed
		if (attachmentPath.length() > 0) new File(attachmentPath).mkdirs();

		//Build the file name
		String fileBase="";
		String fileExtension="";
		if (contentType.toLowerCase().indexOf("x12") > -1) {
			fileExtension=".x12";
		}
		else if (contentType.toLowerCase().indexOf("edifact") > -1) {
			fileExtension=".edifact";
		}
		else if (contentType.toLowerCase().indexOf("xml") > -1) {
			fileExtension=".xml";
		}
		else {
			fileExtension=".edi";
		}
		if (fileNameCopy != null && fileNameCopy.equals("") == false) {
			if ((pos=fileNameCopy.indexOf(".")) != -1) {
				fileBase=PathUtils.resolve(attachmentPath, fileNameCopy.substring(0, pos));
				fileExtension=fileNameCopy.substring(pos);
			}
			else {
				fileBase=PathUtils.resolve(attachmentPath, fileNameCopy);
				fileExtension="";
			}
		}
		else {
			fileBase=PathUtils.resolve(attachmentPath, DateTime.format("yyyy-MM-dd-HH-mm-ss-SSS"));
		}

		//Store the file name
		this.fileName=fileNameCopy;

		//Certificate exchange content is kept in memory and not reported to the handler
		if (this.contentType.toLowerCase().indexOf("application/ediint-cert-exchange+xml") > -1) {
			this.fileName="";
			attachmentPath="";
			handler=null;
			output=null;
		}

		//Open output stream
		if (output != null) {
			//user-defined stream
			this.sink=output;
		}
		else {
			if (attachmentPath.equals("") == false) {
				try {
					//Generate a unique file name.
					savedPath=uniqueFile(fileBase, fileExtension);

					//Open the file for writing
					this.sink=new FileOutputStream(savedPath);

					//Determine if the file name is different so we can inform an event handler later.
					fileIsRenamed=savedPath.equals(fileBase+fileExtension)==false;
				}
				catch (Exception ex) {
					throw new EdiParseException(304, EdiParseException.getMessage2(ex));
				}
			}
			else {
				//memory output.
				this.sink=new ByteArrayOutputStream();
			}
		}

		try {
			//Fire event
			if (handler != null) {
				if (handler instanceof FileSaveCallback) {
					FileSaveCallback fsc=(FileSaveCallback)handler;
					fsc.onSaved(fileName, contentType, nameIsMissing, nameChanged, fileIsRenamed);
				}
			}
		}
		catch (EdiParseException ex) {
			//Attempt to cleanly close the stream
			try {
				sink.close();
			}
			catch (IOException ignore) {
				//no action required
			}

			//Attempt to delete the attachment file, if we can.
			try {
				if (!StringUtils.isEmpty(savedPath)) {
					File f=new File(savedPath);
					if (f.exists()) {
						f.delete();
					}
				}
			}
			catch (Exception ignore) {
				//no action required
			}

			//Re-throw the error so processing is stopped.
			throw ex;
		}
	}

	public void setKeepOriginal(boolean value) {
		keepOriginal=value;
	}

	@Override
	public void write(int b) throws IOException {

		//Flush if necessary
		if (bufferLength >= buffer.length) flushBuffer();

		//Write single byte to buffer
		buffer[bufferLength++]= (byte) b;
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write (byte[] b, int off, int len) throws IOException {

		int pos=0;
		int sz=0;
		while (pos < len) {

			//Flush if necessary
			if (bufferLength >= buffer.length) flushBuffer();

			//Copy bytes from input to buffer.
			//Calculate the number of bytes to copy.
			sz=Math.min(buffer.length-bufferLength, len-pos);
			System.arraycopy(b, off, buffer, bufferLength, sz);
			bufferLength+=sz;

			//Increment the loop
			pos+=sz;
			off+=sz;
		}
	}

	private void flushBuffer() throws IOException {

		byte[] b=null;
		int len=0;

		//Go through the decoders, if any.
		if (base64Encoder != null) {
			b=base64Encoder.decode(buffer, 0, bufferLength);
			len=b.length;
		}
		else if (quotedPrintableEncoder != null) {
			b=quotedPrintableEncoder.decode(buffer, 0, bufferLength);
			len=b.length;
		}
		else {
			b=buffer;
			len=bufferLength;
		}

		//Write to pass through
		if (passThrough != null) {
			if (keepOriginal) {
				//Write decoded bytes
				passThrough.write(b, 0, len);
			}
			else {
				//Pass through the raw, encoded bytes of the buffer.
				passThrough.write(buffer, 0, bufferLength);
			}
		}

		//Write to output 
		sink.write(b, 0, len);

		//Reset buffer.
		bufferLength=0;
	}

	@Override
	public void flush() throws IOException {
		flushBuffer();
		if (passThrough != null) passThrough.flush();
		sink.flush();
	}

	@Override
	public void close() throws IOException {

		//Flush remaining buffer
		IOException flushError=null;
		try {
			flush();
		}
		catch (Exception ex) {
			//Report the error after the streams are closed
			flushError=(ex instanceof IOException) ? (IOException)ex : new IOException(ex);
		}

		//Copy bytes
		if (sink instanceof ByteArrayOutputStream) {
			bytes=((ByteArrayOutputStream)sink).toByteArray();
		}

		//Close streams
		if (passThrough != null) passThrough.close();
		sink.close();
		if (flushError != null) throw flushError;
	}

	private String extractFileName(String name) {
		return extractParam(name, "filename");
	}

	private String extractParam(String line, String key) {
		//Strip off the main header, if present
		int pos=line.indexOf(";");
		if (pos > 0) line=line.substring(pos + 1);

		//Extract the file name
		return HeaderParser.getParam(HeaderParser.parseParams(line), key);
	}	

	private String uniqueFile(String fileBase, String fileExtension) throws IOException {

		String fqn=fileBase+fileExtension;

		//Initialize the file
		File f=null;

		//Test whether the provided name is usable.
		f=new File(fqn);
		if (f.exists()==false && f.createNewFile()) {
			//success            
			return fqn;
		}

		//Initialize the loop.
		boolean loop=true;
		int count=1;

		//Loop over parameters until a unique name can be generated.
		while (loop && count < Integer.MAX_VALUE) {

			//Compute the new fully qualified name
			fqn=fileBase+"-duplicate-"+(count++)+fileExtension;

			//Test whether the new name is usable.
			f=new File(fqn);
			if (f.exists()==false && f.createNewFile()) {
				//success
				loop=false;
			}
		}

		//Return the new name
		return fqn;
	}

	private String sanitizeFileName(String fileNameCopy) {

		//Declare the TextBuffer
		TextBuffer buffer=new TextBuffer();
		buffer.setText(fileNameCopy);

		//Trim left upto and including "\" or "/"
		int pos1=buffer.indexOf('\\');
		int pos2=buffer.indexOf('/');
		int pos=(pos1 > pos2 ? pos1 : pos2);
		if (pos >= 0) buffer.cutFrom(pos + 1);	

		//Remove invalid file name chars
		buffer.replace("?", "");
		buffer.replace("<", "");
		buffer.replace(">", "");
		buffer.replace(":", "");
		buffer.replace("*", "");
		buffer.replace("|", "");
		buffer.replace("\"", "");

		//Return cleansed string
		return buffer.toText();
	}
}
