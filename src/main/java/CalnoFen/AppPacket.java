/*
 * Builds and parses packet type 2, whose body starts with a flags byte carrying the key phase in
 * bit 2 (mask 4), followed by key bytes. Writing merges the context's phase into the flags before
 * writing the header. Reading takes the flags and 8 key bytes, prepares keys, then chooses which
 * key ring decrypts the body.
 */
package CalnoFen;

class AppPacket extends PacketBase
{

	protected byte[] keyBytes = EmptyBytes.EMPTY_BYTES;

	public AppPacket()
	{
		// Starting flags; with key phase 1, writeBody yields 64 | (1 << 2) = 68.
		flags = 64;
	}

	@Override
	public int getPacketType()
	{
		return 2;
	}

	public void setKeyBytes(byte[] keys)
	{
		this.keyBytes = keys;
	}

	@Override
	public void writeBody(PacketBuffer stream, PacketContext ctx)
	{
		int tempStart = stream.position();
		flags = flags | (ctx.getKeyPhase() << 2);
		stream.writeByte(flags);
		stream.writeBytes(keyBytes);
		try
		{
			ctx.prepareKeys();
		}
	catch (Exception e)
		{
			// ignored while writing
		}
		writeHeader(stream, tempStart, ctx.getBodyLength());
		bodyLength = stream.position() - tempStart;
	}

	@Override
	public void readBody(PacketBuffer stream, PacketContext ctx)
	{
		int tempStart = stream.position();
		// Masking with 255 keeps the flags unsigned, 0 to 255.
		flags = stream.readByte() & 255;
		keyBytes = stream.readBytes(8);
		try
		{
			ctx.prepareKeys();
		}
	catch (Exception e)
		{
			throw new ExceptionUtils("Failed to compute app keys: " + ExceptionUtils.getMessage2(e));
		}
		KeyRing tempKeys = ctx.getCurrentKeys();
		int tempPos = stream.mark();
		try
		{
			readBodyKeys(stream, tempStart, tempKeys);
			if (ctx.needsKeyRefresh())
			{
				if (System.currentTimeMillis() >= ctx.getNextRefreshTime())
				{
					ctx.rotateKeys();
				}
	else
				{
					// Packet numbers below the threshold use the previous keys; others keep the
					// current ones.
					tempKeys = packetNumber < ctx.getPacketThreshold() ? ctx.getPreviousKeys() : tempKeys;
				}
			}
	else if (((flags & 4) >> 2) != ctx.getKeyPhase())
			{
				// A phase bit unlike the context's switches the context's phase at this packet
				// number.
				ctx.resetKeys();
				ctx.setKeyPhase(packetNumber, (flags & 4) >> 2);
				tempKeys = ctx.getCurrentKeys();
			}
			decryptBody(stream, tempStart, tempPos, tempKeys);
		}
	catch (Exception e)
		{
			throw new ExceptionUtils(e);
		}
		bodyLength = stream.position() - tempStart;
	}

	@Override
	public String toString()
	{
		StringBuilder tempSb = new StringBuilder();
		tempSb.append("[APP        ] ");
		tempSb.append("PkNum(" + packetNumber + ") ");
		tempSb.append("KeyPhaseBit(" + (((flags & 4) >> 2)) + ")");
		appendFields(tempSb);
		return tempSb.toString();
	}

}
