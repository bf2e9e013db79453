/*
 * Decodes a BER buffer whose first element is a body and whose third element is a bit-string
 * payload. A cursor walks the body: an optional tag-2 sequence number comes first, then required
 * details, a key store (kept Base64-encoded as content) and a name. After those come an optional
 * tag-23 description and an optional tag-48 list of key/value pairs. Optional pieces are consumed
 * only when their tag matches.
 */
package CalnoFen;

import java.util.Vector;

class ParsedMessage {
	public Container details = new Container();
	public byte[] header;
	public int sequence;
	public String content;
	public String name;
	public String description;
	/**
	 * Parallel to values: the key at index j pairs with the value at index j.
	 */
	public Vector keys = new Vector();
	public Vector values = new Vector();
	public byte[] payload;

	public void parse(byte[] arrBytes) {
		BerBuffer envelope = new BerBuffer(arrBytes);
		envelope.decode();

		BerBuffer body = envelope.getElement(0);
		body.decode();

		header = body.getEncoded();

		// The cursor moves only past elements that were read, so a missing optional element leaves
		// it in place.
		int i = 0;

		// the sequence number is optional
		if (body.getElement(i).getTag() == 2) {
			this.sequence = body.getElement(i++).getInt();
		}

		this.details.read(new Encoder(body.getElement(i++).getEncoded()));

		RdnSequence inharitedKeyStore = new RdnSequence();
		inharitedKeyStore.decode(body.getElement(i++).getEncoded());
		
		byte[] arrBuffer = inharitedKeyStore.getEncoded();
		this.content = java.util.Base64.getEncoder().encodeToString(arrBuffer);

		Utf8Text nameasn = new Utf8Text();
		nameasn.read(body.getElement(i++).getEncoded());
		this.name = nameasn.getText();
		
		// The size check lets trailing optional elements be absent.
		if (i < body.size() && body.getElement(i).getTag() == 23) {
			Utf8Text descasn = new Utf8Text();
			descasn.read(body.getElement(i++).getEncoded());
			
			this.description = descasn.getText();
		}
		

		if (i < body.size() && body.getElement(i).getTag() == 48) {
			BerBuffer keysec = body.getElement(i++);
			keysec.decode();
			for (int j = 0; j < keysec.size(); j++) {
				BerBuffer field = keysec.getElement(j);
				field.decode();
				// Each pair holds the key at element 0 and the value at element 1; a third element
				// is read but not kept.
				byte[] arrKey = field.getElement(0).toByteArray();
				this.keys.add(arrKey);
				byte[] arrKeyValue = field.getElement(1).toByteArray();
				String keyValue = new Utf8Text((ByteStrings.bytesToUtf8(arrKeyValue))).getText();
				this.values.add(keyValue);
				if (field.size() > 2) {
					field.getElement(2).toByteArray();
				}
			}
		}
		if (i < body.size()) {
			if (body.getElement(i).getTag() == 160) {
				// An optional tag-160 element is read and discarded.
				body.getElement(i++).toByteArray();
			}
		}

		// The envelope's second element is read but not kept.
		envelope.getElement(1).toByteArray();
		this.payload = envelope.getElement(2).getBitString();
	}
}
