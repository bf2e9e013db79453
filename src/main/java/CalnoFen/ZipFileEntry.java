package CalnoFen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/** An entry of a zip archive: a TarEntry with its compression level, its AES salt and its CRC-32. */
class ZipFileEntry extends TarEntry
{
	private int level = -1;
	private byte[] salt = new byte[8];

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public byte[] getSalt()
	{
		return salt;
	}

	public void setSalt(byte[] salt)
	{
		this.salt = salt;
	}

	/** The CRC-32 (hex) of the entry's file, "" when there is no such file. */
	public String getFileHash()
	{
		CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(getFilePath()))
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
			{
				crc.update(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			return "";
		}
		return ByteStrings.toHex(crc.getValue(), 8);
	}
}
