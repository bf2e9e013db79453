/*
 * Carries one int code in a frame: toBytes writes the code as the payload and sets type code 8
 * before the base class serializes, and fromBytes reads the code back from the payload.
 */
package CalnoFen;

class ProtocolMessage extends Http2Frame
{
	private int code = 0;
	
	public void setCode(int c)
	{
		this.code = c;
	}
	
	public int getCode()
	{
		return this.code;
	}
	
	@Override
	public byte[] toBytes()
	{
		BinaryWriter wrt = new BinaryWriter();
		wrt.writeInt(this.code);
		setTypeCode(8);
		setPayload(wrt.toByteArray());
		return super.toBytes();
	}
	
	@Override
	public void fromBytes(byte[] bytes)
	{
		super.fromBytes(bytes);
		byte[] payload = getPayload();
		BinaryWriter wrt = new BinaryWriter(payload);
		this.code = wrt.readInt();
	}
}
