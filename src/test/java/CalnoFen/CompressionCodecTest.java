package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class CompressionCodecTest
{
	private static byte[] text(int lines)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines; i++)
			sb.append("line ").append(i).append(": the quick brown fox jumps over the lazy dog\r\n");
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] inflate(byte[] data, boolean nowrap) throws Exception
	{
		Inflater inf = new Inflater(nowrap);
		inf.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = inf.inflate(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	void modeZCodecInteroperatesWithJavaUtilZip() throws Exception
	{
		byte[] data = text(400);
		int half = data.length / 2;

		// compress: each chunk is sync-flushed, so the first chunk alone already inflates completely
		CompressionCodec codec = new CompressionCodec();
		codec.setCompressionLevel(6);
		byte[] first = codec.compress(data, 0, half);
		byte[] second = codec.compress(data, half, data.length - half);
		assertTrue(first.length + second.length < data.length / 4);
		assertArrayEquals(java.util.Arrays.copyOf(data, half), inflate(first, false));
		byte[] both = new byte[first.length + second.length];
		System.arraycopy(first, 0, both, 0, first.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		assertArrayEquals(data, inflate(both, false));

		// decompress: raw deflate data arriving in two pieces
		Deflater def = new Deflater(9, true);
		def.setInput(data);
		byte[] zbuf = new byte[data.length];
		int zlen = def.deflate(zbuf, 0, zbuf.length, Deflater.SYNC_FLUSH);
		CompressionCodec reader = new CompressionCodec();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(reader.decompress(zbuf, 0, 10));
		out.write(reader.decompress(zbuf, 10, zlen - 10));
		assertArrayEquals(data, out.toByteArray());
		codec.close();
		reader.close();
	}

	@Test
	void deflateCodecMessagesWithoutTrailer() throws Exception
	{
		byte[] data = text(50);
		DeflateCodec codec = new DeflateCodec();
		byte[] message = DeflateCodec.stripTrailer(codec.compressChunk(data, 0, data.length, false));
		assertFalse(ByteArrayBuilder.endsWith(message, new byte[] { 0, 0, (byte) 0xff, (byte) 0xff }));
		// the receiver puts the 00 00 FF FF trailer back before inflating (RFC 7692)
		assertArrayEquals(data, inflate(DeflateCodec.appendTrailer(message), true));
	}
}
