package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An entry of a tar archive: its header fields, permissions
 * and the streams holding its data.
 */
public class TarEntry extends AbstractValueHolder
{
    /**
     * Input stream of the entry.
     */
    private InputStream stream;

    private OutputStream output;


    /**
     * Builds an 8 byte mode field from three permission digits.
     *
     * @return The mode field.
     */
    public static byte[] toOctalBytes(byte[] value)
    {
        byte[] fileTypeBytes = new byte[8];
        formatOctal(value, fileTypeBytes);
        return fileTypeBytes;
    }

    /**
     * Writes "0100", the three permission digits and a terminating zero byte.
     */
    public static void formatOctal(byte[] value, byte[] newValue)
    {

        newValue[0] = '0';
        newValue[1] = '1';
        newValue[2] = '0';
        newValue[3] = '0';
        newValue[4] = value[0];
        newValue[5] = value[1];
        newValue[6] = value[2];
        newValue[7] = '\0';
    }

    /**
     * Whether this entry is valid.
     */
    private boolean valid = true;
    /**
     * Set from the group id: false for 1, true for 2 and 3.
     */
    private boolean linked = false;
    private boolean extended = false;
    /**
     * Type flag of the entry.
     */
    private int typeFlag = 0;
    /**
     * User id of the entry.
     */
    private int userId = -1;
    /**
     * Group id of the entry.
     */
    private int groupId = 0;
    /**
     * Name of the user that owns the entry.
     */
    private String userName = "";
    /**
     * Group name of the entry.
     */
    private String groupName = "";
    /**
     * Path of the underlying file in the file system.
     */
    private String filePath = "";
    /**
     * Magic of the entry.
     */
    private String magic = "";
    /**
     * Owner of the entry.
     */
    private String owner = "";
    /**
     * Version of the entry.
     */
    private String version = "";
    /**
     * Size of the entry.
     */
    private long size = 0;
    /**
     * Size hint; when set (not -1), getFileSize() returns fileSize.
     */
    private long sizeHint = -1;
    /**
     * Modification time of the entry.
     */
    private long modTime = 0;
    /**
     * File size returned by getFileSize() when a size hint is set.
     */
    private long fileSize = -1;
    /**
     * Mode field, set by setPermissions().
     */
    private byte[] header = null;
    /**
     * Payload of the entry.
     */
    private byte[] payload = null;
    private InputStream stream2Placeholder_unused_never = null;
    /**
     * Extended header data; when not empty, getContentStream() reads from it.
     */
    private byte[] extendedHeader = EMPTY_BYTES;
    private InputStream contentStream = null;
    /**
     * Whether or not this TAR entry is a directory.
     */
    private boolean directory = false;
    /**
     * Checksum of the entry.
     */
    private byte[] checksumBytes = EMPTY_BYTES;

    /**
     * Instantiates a new tar entry with the permissions 644.
     */
    public TarEntry()
    {
        setPermissions("644");
    }

    /**
     * Determine if the TAR entry is valid.
     */
    public boolean isValid()
    {
        return valid;
    }

    /**
     * Determine if the TAR entry is a directory.
     */
    public boolean isDirectory()
    {
        return directory;
    }

    /**
     * Returns the linked flag, which follows the group id.
     *
     * @return The linked flag
     */
    public boolean isLinked()
    {
        return linked;
    }

    /**
     * Returns the entry's type flag.
     *
     * @return Type flag of the entry
     */
    public int getTypeFlag()
    {
        return typeFlag;
    }

    /**
     * Returns the user name of the archive entry.
     *
     * @return User name of the entry
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Returns the size of the archive entry.
     *
     * @return Size of the entry
     */
    public long getSize()
    {
        return size;
    }

    /**
     * Returns the group name of the archive entry.
     *
     * @return Group name of the entry
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Returns the size hint, or -1 if none is set.
     *
     * @return Size hint of the entry
     */
    public long getSizeHint()
    {
        return sizeHint;
    }

    /**
     * Returns the user id of the archive entry.
     *
     * @return User id of the entry
     */
    public int getUserId()
    {
        return userId;
    }

    /**
     * Returns the entry's last modification time as a <code>long</code>.
     *
     * @return Modification time of the archive entry
     */
    public long getModTime()
    {
        return modTime;
    }

    /**
     * Returns the path of the underlying file.
     *
     * @return File path of the archive entry
     */
    public String getFilePath()
    {
        return filePath;
    }

    /**
     * Returns the stored file size when a size hint is set. Otherwise
     * returns the length of the file at the file path, or <code>-1</code>
     * if that file doesn't exist.
     *
     * @return Size of the underlying file associated with the entry
     */
    public long getFileSize()
    {
        if (sizeHint != -1)
            return fileSize;
        else if (new File(filePath).exists())
            return new File(filePath).length();
        return -1;
    }

    /**
     * Returns the group id of the archive entry.
     *
     * @return Group id of the entry
     */
    public int getGroupId()
    {
        return groupId;
    }

    /**
     * Returns the entry's magic.
     *
     * @return Magic of the entry
     */
    public String getMagic()
    {
        return magic;
    }

    /**
     * Returns the TarEntry's InputStream.
     */
    public InputStream getStream()
    {
        return stream;
    }

    /**
     * Returns the entry's owner field.
     *
     * @return Owner of the entry
     */
    public String getOwner()
    {
        return owner;
    }

    /**
     * Determine if this TarEntry is extended.
     */
    public boolean isExtended()
    {
        return extended;
    }

    /**
     * Returns the three permission digits of the mode field.
     */
    public String getModeString()
    {
        return ByteStrings.bytesToString(header, 4, 3);
    }

    /**
     * Returns the TarEntry's mode field.
     *
     * @return Mode field of the entry
     */
    public byte[] getHeader()
    {
        return header;
    }

    /**
     * Returns the TarEntry's payload data.
     */
    public byte[] getPayload()
    {
        return payload;
    }

    /**
     * Returns the TarEntry's version.
     *
     * @return Version of the file entry
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Returns the entry's extended header data.
     *
     * @return The extended header data.
     */
    public byte[] getExtendedHeader()
    {
        return extendedHeader;
    }

    /**
     * Sets whether this is a valid TAR entry or not.
     *
     * @param valid The new valid value
     */
    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    /**
     * Sets whether this is a directory or not.
     *
     * @param directory The new directory value
     */
    public void setDirectory(boolean directory)
    {
        this.directory = directory;
    }

    /**
     * Sets the linked flag.
     *
     * @param linked the new linked flag
     */
    public void setLinked(boolean linked)
    {
        this.linked = linked;
    }

    /**
     * Sets the entry's type flag.
     *
     * @param type Type flag of the entry
     */
    public void setMode(int type)
    {
        this.typeFlag = type;
    }

    /**
     * Sets the user name of the archive entry.
     *
     * @param userName User name of the entry
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Set the entry's size.
     *
     * @param size Size of the entry
     */
    public void setSize(long size)
    {
        this.size = size;
    }

    /**
     * Sets the group name of the archive entry.
     *
     * @param groupName Group name of the entry
     */
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * Sets the size hint.
     *
     * @param size The size hint, or -1 for none
     */
    public void setSizeHint(long size)
    {
        this.sizeHint = size;
    }

    /**
     * Sets the user id of the archive entry.
     *
     * @param userId User id of the entry
     */
    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    /**
     * Sets the entry's modification time.
     *
     * @param modTime Modification time of the entry
     */
    public void setModTime(long modTime)
    {
        this.modTime = modTime;
    }

    /**
     * Set the path of the underlying file.
     */
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * Sets the file size returned by getFileSize() when a size hint is set.
     *
     * @param size Size of the file associated with the entry
     */
    public void setFileSize(long size)
    {
        fileSize = size;
    }

    /**
     * Sets the group id of the archive entry, and the linked
     * flag for the ids 1, 2 and 3.
     *
     * @param groupId Group id of the entry
     */
    public void setGroupId(int groupId)
    {
        this.groupId = groupId;

        if (groupId == 1)
            linked = false;
        if (groupId == 2)
            linked = true;
        if (groupId == 3)
            linked = true;
    }

    /**
     * Sets the entry's magic.
     *
     * @param magic Magic of the entry
     */
    public void setMagic(String magic)
    {
        this.magic = magic;
    }

    /**
     * Set the TarEntry's InputStream.
     */
    public void setStream(InputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Sets the entry's owner field; null is stored as an empty string.
     *
     * @param owner Owner of the entry
     */
    public void setOwner(String owner)
    {
        if (owner == null)
            owner = "";

        this.owner = owner;
    }

    /**
     * Sets whether this entry is extended.
     */
    public void setExtended(boolean extended)
    {
        this.extended = extended;
    }

    /**
     * Sets the TarEntry's mode field.
     */
    public void setHeader(byte[] header)
    {
        this.header = header;
    }

    /**
     * Set the file or directory permissions. The argument is string of length 3
     * representing three octal digits. Each octal char is in range from 0 to 7.
     *
     * @param permissions The new permissions, e.g. "644"
     * @throws EdiParseException if the string length is different from 3
     *                           or it contains a char different from this: 0, 1, 2, 3, 4, 5, 6, 7.
     */
    public void setPermissions(String permissions)
    {
        byte bytes[] = ByteStrings.stringToBytes(permissions);
        if (bytes.length != 3)
            throw new EdiParseException(
                    129,
                    "Invalid tar permissions format. Must be three digits from 0 to 7.");

        for (int i = 0; i < 3; i++)
        {
            if (bytes[i] < '0' || bytes[i] > '7')
            {
                throw new EdiParseException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
            }
        }

        header = toOctalBytes(bytes);
    }

    /**
     * Set the TarEntry's payload.
     */
    public void setPayload(byte[] data)
    {
        payload = data;
    }

    /**
     * Sets the entry's version.
     *
     * @param version Version of the file entry
     */
    public void setVersion(String version)
    {
        this.version = version;
    }


    /**
     * Set the extended header for the entry.
     */
    public void setExtendedHeader(byte[] extendedHeader)
    {
        this.extendedHeader = extendedHeader;
    }

    /**
     * Returns the checksum of the entry.
     *
     * @return The checksum.
     */
    public byte[] getChecksumBytes()
    {
        return checksumBytes;
    }

    /**
     * Sets the checksum of the entry; null is ignored.
     *
     * @param checksum The new checksum.
     */
    public void setChecksumBytes(byte checksum[])
    {
        if (checksum != null)
            checksumBytes = checksum;
    }

    /**
     * Returns the checksum of the entry as a string.
     *
     * @return The checksum.
     */
    public String getChecksumString()
    {
        // hex digits of the (at most 4 byte, CRC-32) checksum
        return ByteStrings.toHex(checksumBytes, 0, Math.min(checksumBytes.length, 4));
    }

    /**
     * Creates a copy of this entry. The mode field is copied;
     * streams and other arrays are shared.
     *
     * @return Object the clone
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        TarEntry tarEntry = new TarEntry();
        tarEntry.setMode(typeFlag);
        tarEntry.setUserName(userName);
        tarEntry.setSize(size);
        tarEntry.setGroupName(groupName);
        tarEntry.setSizeHint(sizeHint);
        tarEntry.setFilePath(filePath);
        tarEntry.setFileSize(fileSize);
        tarEntry.setStream(stream);
        tarEntry.setHeader(ByteStrings.copy(header));
        tarEntry.setVersion(version);
        tarEntry.setGroupId(groupId);
        tarEntry.setOwner(owner);
        tarEntry.setLinked(linked);
        byte[] nextLong = extendedHeader;
        tarEntry.setExtendedHeader(nextLong);
        tarEntry.setValid(valid);
        tarEntry.setDirectory(directory);
        tarEntry.setChecksumBytes(checksumBytes);
        tarEntry.setUserId(userId);
        tarEntry.setModTime(modTime);
        tarEntry.setPayload(payload);
        tarEntry.setMagic(magic);
        tarEntry.setExtended(extended);
        return tarEntry;
        //TODO: Content stream not cloned.
    }

    /**
     * Returns a stream over the extended header when it has data,
     * otherwise the entry's InputStream.
     */
    InputStream getContentStream()
    {
        if (extendedHeader != null && extendedHeader.length > 0)
        {
            if (contentStream == null)
                contentStream = new ByteArrayInputStream(extendedHeader);

            return contentStream;
        } else
        {
            return getStream();
        }
    }

    public OutputStream getOutput()
    {
        return output;
    }
}
