package CalnoFen;

import java.io.File;
import java.util.Date;
import java.util.Vector;

class FtpListingUtils {

	private static final String[] PERMISSION_STRINGS = new String[] {
		"---",
		"--x",
		"-w-",
		"-wx",
		"r--",
		"r-x",
		"rw-",
		"rwx",
		"---",
		"--x",
	};

	/**
	 * Lists the specified directory in one of the LIST, NLST, MLSD, or MLST format.
	 * @param dirPath The local directory to list. For MLST it may also be a file,
	 *  in which case only the information on that file is listed.
	 * @param ftpPath the directory to be listed. This is the relative directory
	 *  path on the FTP server. It can be used to determine whether there are
	 *  any wildcards in the last part of the path.
	 * @param listMode The listing mode. One among LIST, NLST, MLSD, and MLST.
	 * @param lineEnd The end-of-line string to be used.
	 * @param ftpListing ftpListing[0] returns the listing as a string if succeeded.
	 * @param defaultFileEntry the FileEntry that supplies the permissions, owner
	 *  and group shown in a LIST reply.
	 * @param maxFileAge Specifies the threshold age of files in days. If a file
	 *  is not younger than that, the year instead of the time is shown in the
	 *  reply. A negative value means 30 days.
	 * @param ftpCode ftpCode[0] returns the FTP reply code that indicates
	 *  the reason why the listing failed, 303.
	 * @param ftpMessage ftpMessage[0] returns the FTP reply message that
	 *  indicates the reason why the listing failed.
	 */
	public static void listDirectory(String dirPath, String ftpPath,
		String listMode, String lineEnd, String[] ftpListing,
		FileEntry defaultFileEntry, int maxFileAge,
		int[] ftpCode, String[] ftpMessage)
	{
		// See if the last part of the directory contains any wildcard. If yes,
		// use the parent directory as the directory to be listed. This is only
		// needed for LIST and MLSD.
		String wildcardPattern = "";
		int idx = ftpPath.lastIndexOf("/");
		if (idx >= 0 && (listMode.equals("LIST") || listMode.equals("MLSD")))
		{
			String dirPath2 = ftpPath.substring(0, idx);
			String parentDirPath = dirPath.substring(0, dirPath.length() -
				(ftpPath.length() - dirPath2.length()));
			String wildcard = ftpPath.substring(idx + 1);

			if (wildcard.contains("*") || wildcard.contains("?") ||
				(wildcard.indexOf("[") >= 0 && wildcard.indexOf("]") > wildcard.indexOf("[")))
			{
				if (!new File(dirPath).exists() && new File(parentDirPath).exists())
				{
					dirPath = parentDirPath;
					ftpPath = dirPath2;
					wildcardPattern = wildcard;

					if (dirPath.length() == 0)
						dirPath = "/";
					if (ftpPath.length() == 0)
						ftpPath = "/";
				}
			}
		}

		File dir = new File(dirPath);
		if (!dir.exists())
		{
			ftpCode[0] = 303;
			ftpMessage[0] = "The directory \"" + dirPath + "\" does not exist.";
			return;
		}
		else if (dir.isFile() && !listMode.equals("MLST"))
		{
			ftpCode[0] = 303;
			ftpMessage[0] = "The \"" + dirPath + "\" is a file, not a directory.";
			return;
		}

		StringBuffer listing = new StringBuffer();
		if (listMode.equals("MLST"))
		{
			// List mode for a single file/directory.
			String dateTime = new DateTime(dir.lastModified()).formatAs("yyyyMMddHHmmss");
			listing.append("250-Listing " + ftpPath + lineEnd);
			if (dir.isDirectory())
				listing.append(" type=dir;modify=" + dateTime + "; " + ftpPath + lineEnd);
			else
				listing.append(" type=file;size=" + dir.length() + ";modify=" + dateTime + "; " + ftpPath + lineEnd);
			listing.append("250 End");

			ftpListing[0] = listing.toString();
			return;
		}

		// List all files in the directory.
		File[] files = dir.listFiles();
		if (listMode.equals("NLST"))
		{
			for (int i = 0; i < files.length; i++)
			{
				listing.append(files[i].getName());
				listing.append(lineEnd);
			}
			ftpListing[0] = listing.toString();
		}
		else if (listMode.equals("MLSD"))
		{
			for (int i = 0; i < files.length; i++)
			{
				if (wildcardPattern.length() > 0 && !WildcardMatcher.matches(files[i].getName(), wildcardPattern, false))
					continue;
				listing.append("type=");
				if (files[i].isFile())
				{
					listing.append("file;");
					listing.append("size=" + files[i].length() + ";");
				}
				else
					listing.append("dir;");
				listing.append("modify=");
				listing.append(new DateTime(files[i].lastModified()).formatAs("yyyyMMddHHmmss"));
				listing.append("; " + files[i].getName());
				listing.append(lineEnd);
			}

			ftpListing[0] = listing.toString();
		}
		else if (listMode.equals("LIST"))
		{
			// Specify the threshold in millis seconds for old files.
			long maxFileAgeInMillis = (maxFileAge >= 0
				? maxFileAge * 86400000L : 30 * 86400000L);

			// Create the vectors.
			Vector perms = new Vector();
			Vector owners = new Vector();
			Vector groups = new Vector();
			Vector sizes = new Vector();
			Vector mtimes = new Vector();
			Vector nameList = new Vector();
			TextBuffer list = new TextBuffer();

			// Build the text for the files in the directory.
			for (int i = 0; i < files.length; i++)
			{
				if (wildcardPattern.length() > 0 && !WildcardMatcher.matches(files[i].getName(), wildcardPattern, false))
					continue;

				addEntryFields(files[i], defaultFileEntry, perms, owners, groups);

				// Add size.
				sizes.add((files[i].isFile() ? files[i].length() : 0) + "");
				// Add mtime.
				String fmt = "MMM dd  yyyy";
				if (System.currentTimeMillis() - files[i].lastModified() < maxFileAgeInMillis)
					fmt = "MMM dd HH:mm";
				mtimes.add(new DateTime(files[i].lastModified()).formatAs(fmt));
				// Add name.
				nameList.add(files[i].getName());
			}

			// Try to align the columns.
			int maxOwnerLen = maxLength(owners);
			int maxGroupLen = maxLength(groups);
			String fmt = "%s 1 %" + maxOwnerLen + "s %" + maxGroupLen +
				"s %20s %s %s" + lineEnd;
			for (int i = 0; i < perms.size(); i++)
				list.appendFormat(fmt, (String)perms.get(i), (String)owners.get(i),
					(String)groups.get(i), (String)sizes.get(i), (String)mtimes.get(i),
					(String)nameList.get(i));

			// Save the entire list.
			ftpListing[0] = list.getText();
		}
	}

	/**
	 * Formats a FTP directory listing from the given directory entries.
	 * @param dirListMode one among LIST, NLST, MLST, and MLSD
	 * @param dirByPassword the FTP path being listed. Its last part may hold a
	 *  wildcard (LIST, MLSD) or the name of the entry to show (MLST).
	 * @param lineEnd line end separator
	 * @param fileEntry file entry supplying the default owner and group
	 * @param dirEntries the directory entries, six elements per entry: name, size,
	 *  modified time, whether it is a file, permission and facts.
	 * @param maxFileAge the threshold of number of days. If a file is older than that
	 *  number of days in file age, it is considered old.
	 * @param detailLog a logger that logs any detailed error when formatting a directory entry.
	 * @return the formatted directory listing. An empty string is possible.
	 */
	public static String formatListing(String dirListMode, String dirByPassword,
		String lineEnd, FileEntry fileEntry, Vector dirEntries, int maxFileAge,
		ReplyLogger detailLog)
	{
		// Each directory entry occupies six consecutive elements in dirEntries.
		final int ELEMENT_COUNT = 6;

		// Check whether the last part of the dir specifier includes any wildcard
		// This is only needed for LIST and MLSD.
		int idx = dirByPassword.lastIndexOf("/");
		String wildcardPattern = "";
		if (idx >= 0 && (dirListMode.equals("LIST") || dirListMode.equals("MLSD")))
		{
			String subDirByPassword = dirByPassword.substring(idx + 1);
			if (subDirByPassword.contains("*") || subDirByPassword.contains("?") ||
				(subDirByPassword.indexOf("[") >= 0 && subDirByPassword.indexOf("]") > subDirByPassword.indexOf("[")))
			{
				wildcardPattern = subDirByPassword;
			}
		}

		// Formats the directory listing.
		StringBuffer listing = new StringBuffer();

		// List mode for a single file/directory.
		if (dirListMode.equals("MLST"))
		{
			String fileName = dirByPassword;
			if (idx >= 0)
			{
				// Use only the last part of the path.
				fileName = fileName.substring(idx + 1);
			}

			for (int i = 0; i < dirEntries.size(); i += ELEMENT_COUNT)
			{
				String entryName = (String)dirEntries.get(i);
				String entrySize = (String)dirEntries.get(i + 1);
				String entryDateTime = (String)dirEntries.get(i + 2);
				boolean isFile = "true".equals(((String)dirEntries.get(i + 3)).toLowerCase());
				if (!entryName.equals(fileName))
					continue;
				listing.append("250-Listing " + dirByPassword + lineEnd);
				if (!isFile)
					listing.append(" type=dir;modify=" + entryDateTime + "; " + dirByPassword + lineEnd);
				else
					listing.append(" type=file;size=" + entrySize + ";modify=" + entryDateTime + "; " + dirByPassword + lineEnd);
				listing.append("250 End");

				return listing.toString();
			}

			// File or directory not found.
			return "550 File or directory not found.";
		}
		else if (dirListMode.equals("NLST"))
		{
			for (int i = 0; i < dirEntries.size(); i += ELEMENT_COUNT)
			{
				listing.append((String)dirEntries.get(i));
				listing.append(lineEnd);
			}

			return listing.toString();
		}
		else if (dirListMode.equals("MLSD"))
		{
			for (int i = 0; i < dirEntries.size(); i += ELEMENT_COUNT)
			{
				String entryName = (String)dirEntries.get(i);
				String entrySize = (String)dirEntries.get(i + 1);
				String entryDateTime = (String)dirEntries.get(i + 2);
				boolean isFile = "true".equals(((String)dirEntries.get(i + 3)).toLowerCase());
				if (wildcardPattern.length() > 0 && !WildcardMatcher.matches(entryName, wildcardPattern, false))
					continue;
				listing.append("type=");
				if (isFile)
				{
					listing.append("file;");
					listing.append("size=" + entrySize + ";");
				}
				else
					listing.append("dir;");
				listing.append("modify=");
				listing.append(entryDateTime);
				listing.append("; " + entryName + lineEnd);
			}

			return listing.toString();
		}
		else if (dirListMode.equals("LIST"))
		{
			// Specify the threshold in millis seconds for old files.
			long maxFileAgeInMillis = (maxFileAge >= 0
				? maxFileAge * 86400000L : 30 * 86400000L);

			// Create the vectors.
			Vector permVector = new Vector();
			Vector linkVector = new Vector();
			Vector ownerVector = new Vector();
			Vector groupVector = new Vector();
			Vector sizeVector = new Vector();
			Vector timeVector = new Vector();
			Vector nameVector = new Vector();
			TextBuffer list = new TextBuffer();

			// Build the text for the files in the directory.
			for (int i = 0; i < dirEntries.size(); i += ELEMENT_COUNT)
			{
				String entryName = (String)dirEntries.get(i);
				String entrySize = (String)dirEntries.get(i + 1);
				String entryDateTime = (String)dirEntries.get(i + 2);
				boolean isFile = "true".equals(((String)dirEntries.get(i + 3)).toLowerCase());
				int fileMode = (int)ByteStrings.parseDecimal((String)dirEntries.get(i + 4));
				String facts = (String)dirEntries.get(i + 5);

				// Parse the permission.
				String permString = permissionString(fileMode);
				if (permString == null)
				{
					detailLog.log(202, "The DirEntry \"" + entryName + "\" " +
						"has an invalid permission value \"" + fileMode + "\", ignore it.");
					continue;
				}

				// Parse the date time.
				DateTime dateTime = parseTimestamp(entryDateTime);
				if (dateTime == null)
				{
					detailLog.log(202, "The DirEntry \"" + entryName + "\" " +
						"has an invalid modified time string \"" + entryDateTime +
						"\", ignore it.");
					continue;
				}

				if (wildcardPattern.length() > 0 && !WildcardMatcher.matches(entryName, wildcardPattern, false))
					continue;

				char[] fileType = { (isFile ? '-' : 'd') };
				int[] nlink = { 1 };
				String[] owner = { fileEntry.getName() };
				String[] group = { fileEntry.getBaseName() };
				String[] linkName = { "" };

				// Parse facts.
				parseFacts(facts, fileType, nlink, owner, group, linkName);

				// Add link.
				linkVector.add(nlink[0] + "");
				// Add owner.
				ownerVector.add(owner[0]);
				// Add group.
				groupVector.add(group[0]);
				// Add size.
				sizeVector.add(isFile ? entrySize : "0");
				// Add permission.
				permVector.add(fileType[0] + permString);
				// Add mtime.
				if (linkName[0].length() > 0)
					entryName = entryName + " -> " + linkName[0];
				String fmt = "MMM dd  yyyy";
				if (System.currentTimeMillis() - dateTime.getTime() < maxFileAgeInMillis)
					fmt = "MMM dd HH:mm";
				timeVector.add(dateTime.formatAs(fmt));
				// Add name.
				nameVector.add(entryName);
			}

			// Try to align the columns.
			int maxLinkLen = maxLength(linkVector);
			int maxOwnerLen = maxLength(ownerVector);
			int maxGroupLen = maxLength(groupVector);
			String fmt = "%s %" + maxLinkLen + "s %" + maxOwnerLen +
				"s %" + maxGroupLen + "s %20s %s %s" + lineEnd;
			for (int i = 0; i < permVector.size(); i++)
			{
				list.appendFormat(fmt, (String)permVector.get(i), (String)linkVector.get(i),
					(String)ownerVector.get(i), (String)groupVector.get(i),
					(String)sizeVector.get(i), (String)timeVector.get(i), (String)nameVector.get(i));
			}

			// Return the entire listing.
			return list.getText();
		}
		else
			return "";
	}

	/**
	 * Converts the FTP path to a local path. This is used internally in a FTP server.
	 * @param rootDir the root directory of the publicly accessible server.
	 * @param accountDir the directory with a FTP account.
	 * @param ftpPath the relative path on the FTP server instead of a local full path.
	 * @return a local absolute path which may not exist, or an empty string if
	 *  the FTP path is not within the account directory.
	 */
	public static String toLocalPath(String rootDir, String accountDir,
		String ftpPath)
	{
		if (accountDir.length() > 0 && ftpPath.startsWith(accountDir) &&
			(ftpPath.length() == accountDir.length() || accountDir.endsWith("/") ||
			accountDir.endsWith("\\") || ftpPath.charAt(accountDir.length()) == '/' ||
			ftpPath.charAt(accountDir.length()) == '\\'))
		{
			String s = ftpPath.substring(accountDir.length()).trim();
			if (s.startsWith("/") || s.startsWith("\\"))
			{
				if (s.length() == 1)
					s = "";
				else
					s = s.substring(1);
			}
			return PathUtils.combine(new File(rootDir).getAbsolutePath(), s);
		}

		// Unknown.
		return "";
	}

	/**
	 * Checks whether the FTP path is pointing to a subdirectory. Note that this method
	 * does not check whether the path contains "../". If it is the case, you should
	 * first normalize the path.
	 * @param serverRootDir the root directory of the publicly accessible server.
	 * @param accountRootDir the root account directory.
	 * @param ftpPath the FTP path.
	 * @return true if the path pointed to by the FTP path is a subdirectory of
	 *  the account root directory.
	 */
	public static boolean isSubdirectoryOf(String serverRootDir, String accountRootDir,
		String ftpPath)
	{
		if (!ftpPath.startsWith(accountRootDir) ||
			(accountRootDir.length() > 0 && toLocalPath(".", accountRootDir, ftpPath).length() == 0))
			return false;

		if (StringUtils.isEmpty(serverRootDir))
			return true;

		// Now get the local full path and checks whether it is a directory.
		String localPath = toLocalPath(serverRootDir, accountRootDir, ftpPath);
		return new File(localPath).isDirectory();
	}

	/**
	 * Normalize a FTP path by removing all occurrences of "." and "..".
	 * <br>For example,
	 * <br>homeDir       relativePath    normalized path
	 * <br>----------    ------------    ---------------
	 * <br>/a            b/c             /a/b/c
	 * <br>/a/           b/c             /a/b/c
	 * <br>/a            b/../c/d        /a/c/d
	 * <br>/a            b/../c/d/../e   /a/c/e
	 * <br>/a            /b/c            /b/c
	 * @param homeDir the home directory. This is part of the FTP path as well.
	 * @param relativePath the relative directory path. An absolute path is
	 *  returned as it is.
	 * @return the normalized absolute path.
	 */
	public static String normalizePath(String homeDir, String relativePath)
	{
		String normalizedPath = "";

		// If the relative path is already absolute, return it as it is.
		if (relativePath.startsWith("/"))
			return relativePath;

		// Append the relative path, spliting it at each "/" and process
		// each component.
		if (homeDir.endsWith("/"))
			normalizedPath = homeDir + relativePath;
		else
			normalizedPath = homeDir + "/" + relativePath;
		String[] components = ByteStrings.splitString(normalizedPath, "/", true, false);

		// Now go through the component array, starting at the first one, to remove
		// each "." and each ".." together with the nearest remaining component ahead of it.
		boolean modified = false;
		for (int i = 0; i < components.length; i++)
		{
			if (components[i].equals("."))
			{
				components[i] = null;
				modified = true;
			}
			else if (components[i].equals(".."))
			{
				for (int c = i - 1; c >= 0; c--)
				{
					if (components[c] == null)
						continue;
					if (components[c].equals(".."))
						continue;
					components[i] = components[c] = null;
					modified = true;
					break;
				}
			}
		}

		// If the components array is not modified, return the original string.
		if (!modified)
			return normalizedPath;

		// Now rebuild the path from all the non-null components.
		StringBuffer sb = new StringBuffer();
		if (normalizedPath.startsWith("/"))
			sb.append("/");
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] == null)
				continue;
			sb.append(components[i]);
			sb.append("/");
		}

		String result = sb.toString();
		// If the original path does not end with "/" and the result is not "/",
		// remove the last "/".
		if (!normalizedPath.endsWith("/") && !result.equals("/"))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Sets last modified time of a file. This method can be used to change
	 * the last modified time of a file in a local directory.
	 * @param filePath the path to the actual file. It must exist.
	 * @param timeStr the time string in the format of yyyyMMddHHmmss.SSS or
	 *  yyyyMMddHHmmss.
	 * @param errorMsg errorMsg[0] returns the error message on failure.
	 * @return true if the time was set.
	 */
	public static boolean setModifiedTime(String filePath, String timeStr,
		String[] errorMsg)
	{
		File file = new File(filePath);
		if (!file.isFile())
		{
			errorMsg[0] = "The file \"" + filePath + "\" does not exist.";
			return false;
		}

		// Time string length must be 18 or 14.
		if (timeStr.length() != 14 && timeStr.length() != 18)
		{
			errorMsg[0] = "Invalid time value \"" + timeStr + "\"; it should " +
				"be in the format of 'yyyyMMddHHmmss' or '" +
				"yyyyMMddHHmmss.SSS" + "'.";
			return false;
		}

		// Set last modified time.
		try
		{
			Date d = DateTime.parse(timeStr, new String[] {
				"yyyyMMddHHmmss",
				"yyyyMMddHHmmss.SSS"
			}, false);
			long time = toTimestamp(d);
			file.setLastModified(time);
		}
		catch (Exception e)
		{
			errorMsg[0] = ExceptionWrapper.getMessage(e);
			return false;
		}
		return true;
	}

	/**
	 * Creates a unique file which does not exist in the directory.
	 * @param filePath the file path.
	 * @param suffix suffix[0] returns the file suffix
	 * @param fileID fileID[0] returns the number which is used among files of the same
	 *  name.
	 * @return the unique file.
	 */
	public static File createUniqueFile(String filePath, String[] suffix, String[] fileID)
	{
		// Calculate the file prefix and suffix.
		String filePrefix = filePath;
		String fileSuffix = "";
		int idx = filePath.lastIndexOf(".");
		int sepIdx = Math.max(filePath.lastIndexOf("/"), filePath.lastIndexOf("\\"));
		if (idx > sepIdx + 1)
		{
			filePrefix = filePath.substring(0, idx);
			fileSuffix = filePath.substring(idx);
		}

		// Keep adding a number to the filePrefix until we have a unique path.
		int count = 0;
		while (new File(filePrefix + count + fileSuffix).exists())
			count++;

		// Return count and fileSuffix.
		suffix[0] = fileSuffix;
		fileID[0] = count + "";

		// Returns the file.
		return new File(filePrefix + count + fileSuffix);
	}

	/**
	 * @param d the date.
	 * @return the timestamp for a date.
	 */
	public static long toTimestamp(Date d)
	{
		Date d2 = new Date(70, 0, 1);
		long time = d.getTime() - d2.getTime();
		return time;
	}

	/**
	 * Returns the string representation of a permission value in octal format.
	 * @param perm the permission value.
	 * @return the permission string, or null if the value is invalid.
	 */
	public static String permissionString(int perm)
	{
		if (perm < 0)
			return null;
		int num0 = perm % 10;
		perm = perm / 10;
		int num1 = perm % 10;
		perm = perm / 10;
		int num2 = perm % 10;
		perm = perm / 10;
		if (perm != 0 || num0 < 0 || num1 < 0 || num2 < 0 ||
			num0 > 7 || num1 > 7 || num2 > 7)
		{
			return null;
		}
		return PERMISSION_STRINGS[num2] +
			PERMISSION_STRINGS[num1] +
			PERMISSION_STRINGS[num0];
	}

	/**
	 * Converts a string representation of a timestamp.
	 * @param s the string such as "20080101011253".
	 * @return null if it is not a valid timestamp.
	 */
	public static DateTime parseTimestamp(String s)
	{
		if (s.length() != 14)
			return null;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return null;
		}
		try
		{
			return new DateTime(s, "yyyyMMddHHmmss");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @param values a vector of values.
	 * @return the maximum length of the string form of the values.
	 */
	private static int maxLength(Vector values)
	{
		int maxLength = 0;
		for (int i = 0; i < values.size(); i++)
		{
			if (values.get(i).toString().length() > maxLength)
				maxLength = values.get(i).toString().length();
		}
		return maxLength;
	}

	/**
	 * Adds the permission, owner and group fields of a directory entry.
	 */
	private static void addEntryFields(File file, FileEntry defaultFileEntry,
		Vector perms, Vector owners, Vector groups)
	{
	    String perm = (file.isFile() ? defaultFileEntry.getPermissionString() : defaultFileEntry.getDirPermissionString());
		String ownerName = defaultFileEntry.getName();
		String groupName = defaultFileEntry.getBaseName();

		// Add perms.
		perms.add(perm);
		// Add owners.
		owners.add(ownerName);
		// Add groups.
		groups.add(groupName);
	}

	/**
	 * Parse the fact string.
	 * @param facts the facts such as "nlink=1;owner=ftp";
	 * @param fileType fileType[0] returns the file type. The facts string can
	 *  replace this value.
	 * @param nlink nlink[0] returns the number of links.
	 * @param ownerName ownerName[0] returns the owner's name.
	 * @param groupName groupName[0] returns the group's name.
	 * @param linkName linkName[0] returns the name for the link.
	 */
	private static void parseFacts(String facts, char[] fileType, int[] nlink,
		String[] ownerName, String[] groupName, String[] linkName)
	{
		String[] parts = ByteStrings.splitString(facts, ";", true, false);
		boolean linkNameUpdated = false;
		boolean fileTypeUpdated = false;
		for (int i = 0; i < parts.length; i++)
		{
			String[] pair = ByteStrings.splitString(parts[i], "=", true, false);
			if (pair.length != 2 || pair[1].length() <= 0)
				continue;
			String key = pair[0].toLowerCase();
			if (key.equals("filetype"))
			{
				if (pair[1].length() == 1)
					fileType[0] = pair[1].charAt(0);
				fileTypeUpdated = true;
			}
			else if (key.equals("nlink"))
			{
				try
				{
					nlink[0] = (int)ByteStrings.parseDecimal(pair[1]);
				}
				catch (Exception e)
				{
					// Ignore.
				}
			}
			else if (key.equals("owner"))
				ownerName[0] = pair[1];
			else if (key.equals("ownergroup"))
				groupName[0] = pair[1];
			else if (key.equals("linkname"))
			{
				linkName[0] = pair[1];
				linkNameUpdated = true;
			}
		}

		// A link name without an explicit file type marks a link.
		if (linkNameUpdated && !fileTypeUpdated)
			fileType[0] = 'l';
	}
}
