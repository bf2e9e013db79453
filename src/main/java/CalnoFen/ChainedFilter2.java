package CalnoFen;

class ChainedFilter2 extends ByteBlock {
 HeadBlock head;
 BodyBlock body;
 public ChainedFilter2() {
 	super();
 	head = new HeadBlock();
 	body = new BodyBlock();
 	
 	tag = 48;
 }

 @Override
 public void encode(EncodingBuffer out) throws EdiParseException{
 	EncodingBuffer outChain = new EncodingBuffer();
 	head.encode(outChain);
     body.encode(outChain);
     
     outChain.wrap(tag);
     out.write(outChain.toByteArray());
 }

@Override
protected int decode(byte[] buffer, int offset) {
	int next = head.parse(buffer, offset);
	if (!head.parsed){
		return next;
	}
	next = body.parse(buffer, next);
	if (!body.parsed){
		return next;
	}
	return parseTrailer(buffer, next);
}
}
