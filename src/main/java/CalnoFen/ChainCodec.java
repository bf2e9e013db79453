/*
 * Encodes and decodes three nested codecs wrapped under tag 48: a prefix, a payload and an
 * optional frame block. Decoding stops early when the prefix or payload does not decode, and
 * whether the frame is present is decided once, by peeking at the next tag.
 */
package CalnoFen;

class ChainCodec extends ByteCodec{
	ByteCodec prefixCodec=new ByteCodec();
	ByteCodec payloadCodec=new ByteCodec();
	ByteCodec frameCodec=new ByteCodec();
	private boolean started=false;
	
	public ChainCodec() {
		tag=48;
	}
	
	@Override
	public void encode(BerBuffer s) throws EdiParseException {
		BerBuffer p=new BerBuffer();
		prefixCodec.encode(p);
		payloadCodec.encode(p);
		if(frameCodec.isPresent()) frameCodec.encode(p);
		p.wrap(tag);
		s.write(p.toByteArray());
	}
	
	@Override
	protected int decodeContent(byte[] content,int caret) {
		caret=prefixCodec.decode(content,caret);
		if(!prefixCodec.decoded) return caret;
		caret=payloadCodec.decode(content,caret);
		if(!payloadCodec.decoded) return caret;
		
		// The frame's presence is settled on the first decode only; started stays true afterwards,
		// so later decodes reuse that decision.
		if(!started) {
			if(caret>=content.length) frameCodec.setPresent(false);
			else checkStart(content, caret);
		}
		
		if(frameCodec.isPresent()) caret=frameCodec.decode(content,caret);
		caret=finishDecode(content,caret);
		return caret;
	}

	// The frame block is present only when the next tag repeats the chain tag.
	private void checkStart(byte[] content, int caret) {
		if(peekTag(content,caret)==48) frameCodec.setPresent(true);
		started=true;
	}

}
