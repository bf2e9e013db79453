/*
 * Encodes each element into one buffer, wraps that buffer with tag 49, and writes the result out.
 * `createElement` gives `RelativeDistinguishedName` as its element type.
 */
package CalnoFen;

class RdnSet extends AbstractContainer
{

	public RdnSet()
	{
		tag = 49;
	}

	
	@Override
	public void encode( BerBuffer inOut ) throws AsnException 
	{
		BerBuffer temp = new BerBuffer();
		RelativeDistinguishedName bio;

		for(int i = 0; i < elements.size(); i++) 
		{
			// Any other element type throws error 222. Because `temp` is written only after the
			// loop, nothing reaches `inOut` in that case.
			if(!(elements.get(i) instanceof RelativeDistinguishedName))
				throw new AsnException(222,"Type validation error in RDNSequence.");

			bio = (RelativeDistinguishedName) elements.get(i);
			
			bio.encode(temp);
		}		
		
		temp.wrap(tag);

		inOut.write(temp.toByteArray());
	}

	@Override
	protected ByteCodec createElement()
	{
		return new RelativeDistinguishedName();
	}

}
