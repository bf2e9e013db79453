package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		// the codec reads its own (zlib) output back, arriving in two pieces
		CompressionCodec back = new CompressionCodec();
		ByteArrayOutputStream round = new ByteArrayOutputStream();
		round.write(back.decompress(both, 0, first.length));
		round.write(back.decompress(both, first.length, second.length));
		assertArrayEquals(data, round.toByteArray());
		back.close();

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

	@Test
	void jarWithManifestIsReadBackAndExtracted(@TempDir Path dir) throws Exception
	{
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "CalnoFen.Main");
		File jar = dir.resolve("app.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest))
		{
			out.putNextEntry(new ZipEntry("data/"));
			out.putNextEntry(new ZipEntry("data/lines.txt"));
			out.write(text(50));
			out.setComment("built by the test");
		}

		JarStream archive = new JarStream(null, null);
		archive.setArchiveFile(jar.getPath());
		archive.extractToPath = dir.resolve("out").toString() + File.separator;
		archive.extractAll();
		assertEquals(3, archive.getEntries().size());
		assertEquals("data/lines.txt", ((TarEntry) archive.getEntries().get(2)).getGroupName());
		assertEquals("built by the test", archive.comment);
		Manifest back = new Manifest(Files.newInputStream(dir.resolve("out/META-INF/MANIFEST.MF")));
		assertEquals("CalnoFen.Main", back.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
		assertArrayEquals(text(50), Files.readAllBytes(dir.resolve("out/data/lines.txt")));

		// an entry naming a path outside the extraction directory is refused
		File evil = dir.resolve("evil.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(evil)))
		{
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(1);
		}
		archive.setArchiveFile(evil.getPath());
		assertThrows(EdiParseException.class, archive::extractAll);
		assertFalse(Files.exists(dir.resolve("escaped.txt")));
	}

	@Test
	void passwordProtectedZipFromInfoZipIsExtracted(@TempDir Path dir) throws Exception
	{
		assumeTrue(new File("/usr/bin/zip").canExecute(), "Info-ZIP zip is not installed");
		Files.write(dir.resolve("lines.txt"), text(50));
		Process zip = new ProcessBuilder("/usr/bin/zip", "-q", "-P", "s3cret", "secret.zip", "lines.txt").directory(dir.toFile())
			.redirectErrorStream(true).start();
		zip.getInputStream().readAllBytes();
		assertEquals(0, zip.waitFor());

		// a wrong password is refused (105); without one, the toolkit is asked for it
		JarStream archive = new JarStream(null, null);
		archive.setArchiveFile(dir.resolve("secret.zip").toString());
		archive.extractToPath = dir.resolve("out").toString() + File.separator;
		archive.setPassword("wrong");
		assertEquals(105, assertThrows(EdiParseException.class, archive::extractAll).getCode());
		JarStream prompted = new JarStream((ArchiveToolkit) (index, password) -> password[0] = "s3cret", null);
		prompted.setArchiveFile(dir.resolve("secret.zip").toString());
		prompted.extractToPath = dir.resolve("out").toString() + File.separator;
		prompted.extractAll();
		assertArrayEquals(text(50), Files.readAllBytes(dir.resolve("out/lines.txt")));
	}

	@Test
	void zipWithEmptyDeflatedEntryIsExtracted(@TempDir Path dir) throws Exception
	{
		File zip = dir.resolve("empty.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("empty.txt"));
			out.putNextEntry(new ZipEntry("lines.txt"));
			out.write(text(50));
		}
		JarStream archive = new JarStream(null, null);
		archive.setArchiveFile(zip.getPath());
		archive.extractToPath = dir.resolve("out").toString() + File.separator;
		archive.extractAll();
		assertEquals(0, Files.size(dir.resolve("out/empty.txt")));
		assertArrayEquals(text(50), Files.readAllBytes(dir.resolve("out/lines.txt")));
	}

	@Test
	void zip64ArchiveWithDataBeforeItIsExtracted(@TempDir Path dir) throws Exception
	{
		assumeTrue(new File("/usr/bin/zip").canExecute(), "Info-ZIP zip is not installed");
		Files.write(dir.resolve("lines.txt"), text(50));
		Process zip = new ProcessBuilder("/usr/bin/zip", "-q", "-fz", "z64.zip", "lines.txt").directory(dir.toFile())
			.redirectErrorStream(true).start();
		zip.getInputStream().readAllBytes();
		assertEquals(0, zip.waitFor());

		// self-extracting: a stub before the zip, whose offsets are left as they were
		ByteArrayOutputStream sfx = new ByteArrayOutputStream();
		sfx.write("#!/bin/sh\nexit 0\n".getBytes(StandardCharsets.US_ASCII));
		sfx.write(Files.readAllBytes(dir.resolve("z64.zip")));
		Files.write(dir.resolve("sfx.zip"), sfx.toByteArray());
		JarStream archive = new JarStream(null, null);
		archive.setArchiveFile(dir.resolve("sfx.zip").toString());
		archive.extractToPath = dir.resolve("out").toString() + File.separator;
		archive.extractAll();
		assertEquals(text(50).length, ((TarEntry) archive.getEntries().get(0)).getSize()); // from the zip64 extra field
		assertArrayEquals(text(50), Files.readAllBytes(dir.resolve("out/lines.txt")));
	}

	@Test
	void jarManifestIsReplacedAndOtherEntriesCopied(@TempDir Path dir) throws Exception
	{
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "CalnoFen.Main");
		File jar = dir.resolve("app.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest))
		{
			out.putNextEntry(new ZipEntry("data/lines.txt"));
			out.write(text(50));
			out.setComment("built by the test");
		}

		ManifestJarStream archive = new ManifestJarStream(null, null);
		archive.setArchiveFile(jar.getPath());
		archive.loadManifest();
		assertTrue(archive.getCharsetName().contains("Main-Class: CalnoFen.Main"));
		archive.encodePassword("Manifest-Version: 1.0\r\nMain-Class: CalnoFen.Other\r\n\r\n");
		archive.update();
		try (java.util.jar.JarFile back = new java.util.jar.JarFile(jar))
		{
			assertEquals("CalnoFen.Other", back.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
			assertArrayEquals(text(50), back.getInputStream(back.getEntry("data/lines.txt")).readAllBytes());
			assertEquals("built by the test", back.getComment());
		}

		// with PreserveOriginal the stored manifest stays
		archive.loadManifest();
		archive.encodePassword("Manifest-Version: 1.0\r\nMain-Class: CalnoFen.Third\r\n\r\n");
		archive.config("PreserveOriginal=true");
		archive.update();
		try (java.util.jar.JarFile back = new java.util.jar.JarFile(jar))
		{
			assertEquals("CalnoFen.Other", back.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
		}
	}
}
