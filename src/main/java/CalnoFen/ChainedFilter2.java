/*
 * Encodes and decodes a pair of nested codecs as one constructed element with tag 48. Encoding
 * writes head then body into a scratch buffer and wraps it. Decoding reads head then body from
 * consecutive offsets before finishing the outer element.
 */
package CalnoFen;

class ChainedFilter2 extends ByteCodec {
 ByteCodec head;
 ByteCodec body;
 public ChainedFilter2() {
 	super();
 	head = new ByteCodec();
 	body = new ByteCodec();
 	
 	tag = 48;
 }

 @Override
 public void encode(BerBuffer out) throws EdiParseException{
 	BerBuffer outChain = new BerBuffer();
 	head.encode(outChain);
     body.encode(outChain);
     
     outChain.wrap(tag);
     out.write(outChain.toByteArray());
 }

@Override
protected int decodeContent(byte[] buffer, int offset) {
	// If head or body is not fully decoded, the offset reached so far is returned and finishDecode
	// is skipped.
	int next = head.decode(buffer, offset);
	if (!head.decoded){
		return next;
	}
	next = body.decode(buffer, next);
	if (!body.decoded){
		return next;
	}
	return finishDecode(buffer, next);
}
}
