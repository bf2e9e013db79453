package CalnoFen;

class Base64Decoder {
	private static final byte[] DECODE_TABLE = new byte[128];
	private static final int TABLE_LENGTH = DECODE_TABLE.length;

	static {
		int index = 0;
		DECODE_TABLE[index++] = (byte)-1;     //  0x00;
		DECODE_TABLE[index++] = (byte)-1;     //  0x01;
		DECODE_TABLE[index++] = (byte)-1;     //  0x02;
		DECODE_TABLE[index++] = (byte)-1;     //  0x03;
		DECODE_TABLE[index++] = (byte)-1;     //  0x04;
		DECODE_TABLE[index++] = (byte)-1;     //  0x05;
		DECODE_TABLE[index++] = (byte)-1;     //  0x06;
		DECODE_TABLE[index++] = (byte)-1;     //  0x07;
		DECODE_TABLE[index++] = (byte)-1;     //  0x08;
		DECODE_TABLE[index++] = (byte)-1;     //  0x09;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0A;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0B;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0C;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0D;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0E;
		DECODE_TABLE[index++] = (byte)-1;     //  0x0F;
		DECODE_TABLE[index++] = (byte)-1;     //  0x10;
		DECODE_TABLE[index++] = (byte)-1;     //  0x11;
		DECODE_TABLE[index++] = (byte)-1;     //  0x12;
		DECODE_TABLE[index++] = (byte)-1;     //  0x13;
		DECODE_TABLE[index++] = (byte)-1;     //  0x14;
		DECODE_TABLE[index++] = (byte)-1;     //  0x15;
		DECODE_TABLE[index++] = (byte)-1;     //  0x16;
		DECODE_TABLE[index++] = (byte)-1;     //  0x17;
		DECODE_TABLE[index++] = (byte)-1;     //  0x18;
		DECODE_TABLE[index++] = (byte)-1;     //  0x19;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1A;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1B;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1C;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1D;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1E;
		DECODE_TABLE[index++] = (byte)-1;     //  0x1F;
		DECODE_TABLE[index++] = (byte)-1;     //  0x20;
		DECODE_TABLE[index++] = (byte)-1;     //  0x21;
		DECODE_TABLE[index++] = (byte)-1;     //  0x22;
		DECODE_TABLE[index++] = (byte)-1;     //  0x23;
		DECODE_TABLE[index++] = (byte)-1;     //  0x24;
		DECODE_TABLE[index++] = (byte)-1;     //  0x25;
		DECODE_TABLE[index++] = (byte)-1;     //  0x26;
		DECODE_TABLE[index++] = (byte)-1;     //  0x27;
		DECODE_TABLE[index++] = (byte)-1;     //  0x28;
		DECODE_TABLE[index++] = (byte)-1;     //  0x29;
		DECODE_TABLE[index++] = (byte)-1;     //  0x2A;
		DECODE_TABLE[index++] = (byte)62;     //  0x2B;   (+)
		DECODE_TABLE[index++] = (byte)-1;     //  0x2C;
		DECODE_TABLE[index++] = (byte)-1;     //  0x2D;
		DECODE_TABLE[index++] = (byte)-1;     //  0x2E;
		DECODE_TABLE[index++] = (byte)63;     //  0x2F;   (/)

		DECODE_TABLE[index++] = (byte)52;     //  0x30;   (0)
		DECODE_TABLE[index++] = (byte)53;     //  0x31;   (1)
		DECODE_TABLE[index++] = (byte)54;     //  0x32;   (2)
		DECODE_TABLE[index++] = (byte)55;     //  0x33;   (3)
		DECODE_TABLE[index++] = (byte)56;     //  0x34;   (4)
		DECODE_TABLE[index++] = (byte)57;     //  0x35;   (5)
		DECODE_TABLE[index++] = (byte)58;     //  0x36;   (6)
		DECODE_TABLE[index++] = (byte)59;     //  0x37;   (7)
		DECODE_TABLE[index++] = (byte)60;     //  0x38;   (8)
		DECODE_TABLE[index++] = (byte)61;     //  0x39;   (9)
		DECODE_TABLE[index++] = (byte)-1;     //  0x3A;
		DECODE_TABLE[index++] = (byte)-1;     //  0x3B;
		DECODE_TABLE[index++] = (byte)-1;     //  0x3C;
		DECODE_TABLE[index++] = (byte)99;     //  0x3D;   (=)
		DECODE_TABLE[index++] = (byte)-1;     //  0x3E;
		DECODE_TABLE[index++] = (byte)-1;     //  0x3F;
		DECODE_TABLE[index++] = (byte)-1;     //  0x40;

		DECODE_TABLE[index++] = (byte)0;      //  0x41;   (A)
		DECODE_TABLE[index++] = (byte)1;      //  0x42;   (B)
		DECODE_TABLE[index++] = (byte)2;      //  0x43;   (C)
		DECODE_TABLE[index++] = (byte)3;      //  0x44;   (D)
		DECODE_TABLE[index++] = (byte)4;      //  0x45;   (E)
		DECODE_TABLE[index++] = (byte)5;      //  0x46;   (F)
		DECODE_TABLE[index++] = (byte)6;      //  0x47;   (G)
		DECODE_TABLE[index++] = (byte)7;      //  0x48;   (H)
		DECODE_TABLE[index++] = (byte)8;      //  0x49;   (I)
		DECODE_TABLE[index++] = (byte)9;      //  0x4A;   (J)
		DECODE_TABLE[index++] = (byte)10;     //  0x4B;   (K)
		DECODE_TABLE[index++] = (byte)11;     //  0x4C;   (L)
		DECODE_TABLE[index++] = (byte)12;     //  0x4D;   (M)
		DECODE_TABLE[index++] = (byte)13;     //  0x4E;   (N)

		DECODE_TABLE[index++] = (byte)14;     //  0x4F;   (O)
		DECODE_TABLE[index++] = (byte)15;     //  0x50;   (P)
		DECODE_TABLE[index++] = (byte)16;     //  0x51;   (Q)
		DECODE_TABLE[index++] = (byte)17;     //  0x52;   (R)
		DECODE_TABLE[index++] = (byte)18;     //  0x53;   (S)
		DECODE_TABLE[index++] = (byte)19;     //  0x54;   (T)
		DECODE_TABLE[index++] = (byte)20;     //  0x55;   (U)
		DECODE_TABLE[index++] = (byte)21;     //  0x56;   (V)
		DECODE_TABLE[index++] = (byte)22;     //  0x57;   (W)
		DECODE_TABLE[index++] = (byte)23;     //  0x58;   (X)
		DECODE_TABLE[index++] = (byte)24;     //  0x59;   (Y)
		DECODE_TABLE[index++] = (byte)25;     //  0x5A;   (Z)
		DECODE_TABLE[index++] = (byte)-1;     //  0x5B;
		DECODE_TABLE[index++] = (byte)-1;     //  0x5C;
		DECODE_TABLE[index++] = (byte)-1;     //  0x5D;
		DECODE_TABLE[index++] = (byte)-1;     //  0x5E;
		DECODE_TABLE[index++] = (byte)-1;     //  0x5F;
		DECODE_TABLE[index++] = (byte)-1;     //  0x60;

		DECODE_TABLE[index++] = (byte)26;     //  0x61;   (a)
		DECODE_TABLE[index++] = (byte)27;     //  0x62;   (b)
		DECODE_TABLE[index++] = (byte)28;     //  0x63;   (c)
		DECODE_TABLE[index++] = (byte)29;     //  0x64;   (d)
		DECODE_TABLE[index++] = (byte)30;     //  0x65;   (e)
		DECODE_TABLE[index++] = (byte)31;     //  0x66;   (f)
		DECODE_TABLE[index++] = (byte)32;     //  0x67;   (g)
		DECODE_TABLE[index++] = (byte)33;     //  0x68;   (h)
		DECODE_TABLE[index++] = (byte)34;     //  0x69;   (i)
		DECODE_TABLE[index++] = (byte)35;     //  0x6A;   (j)
		DECODE_TABLE[index++] = (byte)36;     //  0x6B;   (k)
		DECODE_TABLE[index++] = (byte)37;     //  0x6C;   (l)
		DECODE_TABLE[index++] = (byte)38;     //  0x6D;   (m)
		DECODE_TABLE[index++] = (byte)39;     //  0x6E;   (n)

		DECODE_TABLE[index++] = (byte)40;     //  0x6F;   (o)
		DECODE_TABLE[index++] = (byte)41;     //  0x70;   (p)
		DECODE_TABLE[index++] = (byte)42;     //  0x71;   (q)
		DECODE_TABLE[index++] = (byte)43;     //  0x72;   (r)
		DECODE_TABLE[index++] = (byte)44;     //  0x73;   (s)
		DECODE_TABLE[index++] = (byte)45;     //  0x74;   (t)
		DECODE_TABLE[index++] = (byte)46;     //  0x75;   (u)
		DECODE_TABLE[index++] = (byte)47;     //  0x76;   (v)
		DECODE_TABLE[index++] = (byte)48;     //  0x77;   (w)
		DECODE_TABLE[index++] = (byte)49;     //  0x78;   (x)
		DECODE_TABLE[index++] = (byte)50;     //  0x79;   (y)
		DECODE_TABLE[index++] = (byte)51;     //  0x7A;   (z)
	}

	private byte[] buffer = new byte[4];
	private int bufferPos = 0;

	public Base64Decoder() {
	}

	public byte[] decode(byte[] data, int offset, int length)
	{
		int buffer_end = offset + length;
		ByteArrayBuilder dstBuffer = new ByteArrayBuilder();
		int inPos = offset;
		while (inPos < buffer_end)
		{
			while (bufferPos < 4)
			{
				if (inPos >= buffer_end)
				{
					// done if we got bytes in the buffer, incomplete output
					// but better than nothing...
					return dstBuffer.toByteArray();
				}
				if (data[inPos] >= 0 && data[inPos] < TABLE_LENGTH && DECODE_TABLE[data[inPos]] >= 0)
					buffer[bufferPos++] = DECODE_TABLE[data[inPos]];
				inPos++;
			}
			// incomplete group
			if (bufferPos < 4)
			{
				return dstBuffer.toByteArray();
			}

			// number of bytes this group decodes to, depending on '=' padding
			int outBytes = buffer[3] == 0x63 ? buffer[2] == 0x63 ? 1 : 2 : 3;
			switch (outBytes)
			{
				case 3:
					dstBuffer.append( (byte)(0xFF & ((buffer[0] << 2) | (buffer[1] >>> 4))));
					dstBuffer.append( (byte)(0xFF & ((buffer[1] << 4) | (buffer[2] >>> 2))));
					dstBuffer.append( (byte)(0xFF & ((buffer[2] << 6) | (buffer[3]))));
					break;
				case 2:
					dstBuffer.append( (byte)(0xFF & ((buffer[0] << 2) | (buffer[1] >>> 4))));
					dstBuffer.append( (byte)(0xFF & ((buffer[1] << 4) | (buffer[2] >>> 2))));
					break;
				case 1:
					dstBuffer.append( (byte)(0xFF & ((buffer[0] << 2) | (buffer[1] >>> 4))));
					break;
			}
			bufferPos = 0;
		}
		return dstBuffer.toByteArray();
	}
}
