package CalnoFen;

import java.io.File;
import java.io.IOException;

/**
 * File path helpers.
 */
final class PathUtils
{
	private PathUtils()
	{
	}

	/** Joins dir and name with the platform separator (name may itself be a relative path). */
	public static String combine(String dir, String name)
	{
		if (dir == null || dir.length() == 0)
		{
			return name;
		}
		if (name == null || name.length() == 0)
		{
			return dir;
		}
		return new File(dir, name).getPath();
	}

	/** The path of name relative to base, or name itself when it is absolute. */
	public static String resolve(String base, String name)
	{
		if (name != null && new File(name).isAbsolute())
		{
			return name;
		}
		return combine(base, name);
	}

	/** Whether both paths name the same file (case-insensitive on Windows). */
	public static boolean samePath(String a, String b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		String ca;
		String cb;
		try
		{
			ca = new File(a).getCanonicalPath();
			cb = new File(b).getCanonicalPath();
		}
		catch (IOException e)
		{
			ca = new File(a).getAbsolutePath();
			cb = new File(b).getAbsolutePath();
		}
		return File.separatorChar == '\\' ? ca.equalsIgnoreCase(cb) : ca.equals(cb);
	}
}
