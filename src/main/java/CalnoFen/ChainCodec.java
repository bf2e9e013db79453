package CalnoFen;

class ChainCodec extends ByteBlock{
	PrefixBlock prefixCodec=new PrefixBlock();
	PayloadBlock payloadCodec=new PayloadBlock();
	FrameBlock frameCodec=new FrameBlock();
	private boolean started=false;
	
	public ChainCodec() {
		tag=48;
	}
	
	@Override
	public void encode(ByteWriter s) throws EdiParseException {
		ByteWriter p=new ByteWriter();
		prefixCodec.encode(p);
		payloadCodec.encode(p);
		if(frameCodec.isPresent()) frameCodec.encode(p);
		p.writeTag(tag);
		s.write(p.toByteArray());
	}
	
	@Override
	protected int decode(byte[] content,int caret) {
		caret=prefixCodec.read(content,caret);
		if(!prefixCodec.complete) return caret;
		caret=payloadCodec.read(content,caret);
		if(!payloadCodec.complete) return caret;
		
		if(!started) {
			if(caret>=content.length) frameCodec.setPresent(false);
			else checkStart(content, caret);
		}
		
		if(frameCodec.isPresent()) caret=frameCodec.read(content,caret);
		caret=readEnd(content,caret);
		return caret;
	}

	// The frame block is present only when the next tag repeats the chain tag.
	private void checkStart(byte[] content, int caret) {
		if(peekTag(content,caret)==48) frameCodec.setPresent(true);
		started=true;
	}

}
