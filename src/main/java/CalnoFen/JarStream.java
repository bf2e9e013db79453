/*
 * Exposes a zip archive, opened from a stream, a byte array or a file, as a list of entries that
 * can be read, extracted and password-checked. open builds a ZipArchive reader in the writer
 * field, copies its entry metadata into entries and closes it again. Extraction reopens the
 * archive through beginRead and endRead and fetches each entry's stream by index, so entries must
 * stay aligned with the reader's indices. Each entry keeps its password in its owner field, which
 * is pushed to the reader before reads. Named settings are read and written through
 * getOrSetProperty.
 */
package CalnoFen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Vector;

public class JarStream extends ArchiveComponent implements ByteListener {

  protected ZipArchive writer;
  /**
   * In-memory archive that open uses when no stream is set; setArchiveFile clears it.
   */
  private byte[] archiveBytes = null;
  protected String comment = "";
  boolean markAsText = false;
  boolean streamingEncryption = false;
  boolean aesGenerateUniqueKeys = false;
  private boolean ignoreVersion = false;
  private boolean useFileModifiedByte = false;
  private boolean inheritPermissions = false;
  /**
   * Default password, copied onto the owner of every listed entry whenever it is set and when
   * entries are loaded.
   */
  private String password = "";
  private int compressionLevel = 0;
  private long startingOffset = 0L;
  private int compressionMethod = 0;
  private int subAllocSize = 64;
  private int maximumModelOrder = 16;
  private int blockSize = 9;
  private boolean closeArchiveAfterCompress = true;
  private int entryCount = 0;
  private boolean forceZip64Format = false;
  /**
   * When no explicit encoding is set, this makes getCharsetName return IBM437.
   */
  private boolean useIbm437 = true;
  /**
   * Set by loadEntries; verifyEntries calls open first while this is false.
   */
  private boolean archiveLoaded = false;
  private boolean enableDeleteFileEvents = false;
  /**
   * Starts from isPlatformApiAvailable and is restored to that value on reset; open passes it to
   * each new reader.
   */
  private boolean usePlatformCompressionApi = isPlatformApiAvailable();
  private String tempPath = null;

  @Override
	public void write(byte[] bytes, int offset, int length) {
    // Copies only when offset is non-zero; with offset 0 the original array is passed unchanged
    // and length says how many bytes count. Example: offset 4 and length 10 copy bytes 4 through
    // 13 into a new 10-byte array.
    writeData(offset == 0 ? bytes : Arrays.copyOfRange(bytes, offset, offset + length), length, archiveFile, writeToProgressEvent);
  }

	  public void setTempPath(String newTempPath) {
    tempPath = newTempPath;
  }

  ArchiveReader reader = null;
  OutputStream outputStream = null;
  RandomAccessFile randomAccessFile = null;
  private String pendingPath = null;
  private long pendingLength = -1L;

	  public void setStartingOffset(long newStartingOffset) throws EdiParseException {
	    startingOffset = newStartingOffset;
	  }

  public long getStartingOffset() {
    return startingOffset;
  }

  /**
   * null becomes an empty string, and the value overwrites the owner of every entry already
   * listed, including any password stored there by an extraction prompt.
   */
  public void setPassword(String newPassword) throws EdiParseException {
    password = (newPassword == null) ? "" : newPassword;
    for(int i = 0;i < entries.size();i++){
      TarEntry tarEntry = (TarEntry)entries.get(i);
      tarEntry.setOwner(password);
    }
  }

  public boolean isCloseArchiveAfterCompress() {
    return closeArchiveAfterCompress;
  }
	  public void setCloseArchiveAfterCompress(
      boolean newCloseArchiveAfterCompress) {
	    closeArchiveAfterCompress = newCloseArchiveAfterCompress;
	  }

  public int getCompressionMethod() {
    return compressionMethod;
  }

  public void setCompressionMethod(int newCompressionMethod) {
    compressionMethod = newCompressionMethod;
  }

  public int getSubAllocSize() {
    return subAllocSize;
  }

  public void setSubAllocSize(int newSubAllocSize) {

    subAllocSize = newSubAllocSize;

  }

  public int getMaximumModelOrder() {
    return maximumModelOrder;
  }

  public void setMaximumModelOrder(int newMaximumModelOrder) {

    maximumModelOrder = newMaximumModelOrder;

  }

  public void setCompressionLevel(int newcompressionLevel) {
    compressionLevel = newcompressionLevel;
  }

  public void setComment(String newComment) throws EdiParseException {
    if (newComment == null) {
      newComment = "";
    }
    comment = newComment;
  }
	  @Override
	  public Vector getEntries() {
	    return entries;
	  }

  /**
   * Creates ZipFileEntry objects, which the TarEntry and ZipFileEntry casts elsewhere depend on.
   */
  @Override
  protected void addEntry(){
    entries.add(new ZipFileEntry());
  }

	  /**
	   * An empty password gives an empty array; otherwise the bytes come from the configured
	   * encoding, or from ByteStrings' default conversion when encoding is empty.
	   */
	  private byte[] encodePassword(String password) throws EdiParseException{
    if (password.equals("")) {
      return new byte[0];
    }
    byte[] encpass;
    if (encoding.equals("")) {
      encpass = ByteStrings.stringToBytes(password);
    }
    else {
      encpass = ByteStrings.stringToBytes(password, encoding);
    }
    return encpass;
  }
	  public void setMarkAsText(boolean newMarkAsText) {
	    markAsText = newMarkAsText;
	  }

  public boolean isMarkAsText() {
    return markAsText;
  }

  public void setStreamingEncryption(boolean newStreamingEncryption) {
    streamingEncryption = newStreamingEncryption;
  }

  public boolean isStreamingEncryption() {
    return streamingEncryption;
  }

  /**
   * The flag is also copied to every listed entry through setLinked.
   */
  public void setAesGenerateUniqueKeys(boolean newAesGenerateUniqueKeys){
    aesGenerateUniqueKeys = newAesGenerateUniqueKeys;
    for(int i = 0;i < entries.size();i++){
      TarEntry tarEntry = (TarEntry)entries.get(i);
      tarEntry.setLinked(newAesGenerateUniqueKeys);
    }
  }

  public boolean isAesGenerateUniqueKeys() {
    return aesGenerateUniqueKeys;
  }

	  /**
	   * Clearing archiveBytes makes the next open use the file name, unless a stream is set.
	   */
	  @Override
	  public void setArchiveFile(String newFilename) throws EdiParseException{
    super.setArchiveFile(newFilename);
    archiveBytes = null;
  }

	  @Override
	  protected String getOrSetProperty(PropertyRequest args) throws EdiParseException{
    if (args.is("StartingOffset")) {
      if (args.isGet()) {
        return "" + getStartingOffset();
      }
      setStartingOffset(args.getLong());
    }
    else if (args.is("markastext")) {
      if (args.isGet()) {
        return "" + isMarkAsText();
      }
      setMarkAsText(args.getBoolean());

    }
    else if (args.is("writetoprogressevent")) {
      if (args.isGet()) {
        return "" + isWriteToProgressEvent();
      }
      setWriteToProgressEvent(args.getBoolean());

    }
    else if (args.is("enablestreamingencryption")) {
      if (args.isGet()) {
        return "" + isStreamingEncryption();
      }
      setStreamingEncryption(args.getBoolean());

    }
    else if (args.is("aesgenerateuniquekeys")) {
      if (args.isGet()) {
        return "" + isAesGenerateUniqueKeys();
      }
      setAesGenerateUniqueKeys(args.getBoolean());

    }
    else if (args.is("ignoreversion")) {
      if (args.isGet()) {
        return "" + ignoreVersion;
      }
      ignoreVersion = args.getBoolean();

    }
    else if (args.is("Files.CompressionLevel")) {
      // A get returns only for an index below entries.size(); any other request reaches the setter
      // line with that index.
      if (args.isGet() &&
          (args.getIndex() < entries.size())) {
        return "" + ( (ZipFileEntry) entries.get(args.getIndex())).getLevel();
      }
      ( (ZipFileEntry) entries.get(args.getIndex())).setLevel(args.getInt());

    }
    else if (args.is("Files.Salt")) {
      // The getter reports only the first 8 bytes of the salt, and the setter passes the decoded
      // bytes through resize with 8 so both sides work on 8 bytes.
      if (args.isGet() &&
          (args.getIndex() < entries.size())) {
        //Encode the byte array into a hex code string
        return ByteStrings.toHex(ByteStrings.copy(( (ZipFileEntry) entries.get(args.getIndex())).getSalt(), 0, 8));
      }
      //Decode the hex string into a byte array
      final byte[] salt = ByteStrings.resize(8,ByteStrings.fromHex(args.getValue()));
      ( (ZipFileEntry)entries.get(args.getIndex())).setSalt(salt);
    }
    else if (args.is("UseFileModifiedByte")) {
      if (args.isGet()) {
        return "" + useFileModifiedByte;
      }
      useFileModifiedByte = args.getBoolean();

    }
    else if (args.is("InheritPermissions")) {
      if (args.isGet()) {
        return "" + inheritPermissions;
      }
      inheritPermissions = args.getBoolean();
    }

    else if (args.is("CompressionMethod")) {
      if (args.isGet()) {
        return "" + getCompressionMethod();
      }
      setCompressionMethod(args.getInt());
    }
    else if (args.is("SubAllocSize")) {
      if (args.isGet()) {
        return "" + getSubAllocSize();
      }
      setSubAllocSize(args.getInt());
    }
    else if (args.is("MaximumModelOrder")) {
      if (args.isGet()) {
        return "" + getMaximumModelOrder();
      }
      setMaximumModelOrder(args.getInt());
    }
    else if (args.is("BlockSize")) {
      if (args.isGet()) {
        return "" + blockSize;
      }
      blockSize = args.getInt();
    }
    else if (args.is("CloseArchiveAfterCompress")) {
      if (args.isGet()) {
        return "" + isCloseArchiveAfterCompress();
      }
      setCloseArchiveAfterCompress(args.getBoolean());
    }

    else if (args.is("Files.FileHash")) {
      // Read-only: a set request, or a get whose index is out of range, changes nothing and
      // returns an empty string.
      if (args.isGet() && args.getIndex() < entries.size()) {
        return ((ZipFileEntry) entries.get(args.getIndex())).getFileHash();
      }
    }
    else if (args.is("forceZip64Format")) {
      if (args.isGet()){
        return "" + forceZip64Format;
      }
      forceZip64Format = args.getBoolean();
    }
    else if (args.is("usePlatformCompressionApi")) {
      if (args.isGet()) {
        return "" + usePlatformCompressionApi;
      }
      usePlatformCompressionApi = args.getBoolean();
    }
    else if (args.is("EnableDeleteFileEvents")) {
      if (args.isGet()) {
        return "" + enableDeleteFileEvents;
      }
      enableDeleteFileEvents =  args.getBoolean();
    }
    else if (args.is("VerifyPassword")) {
      if (args.isGet()) {
        int index = args.getIndex();
        return "" + verifyEntries(index);
      }
    }
    else if (args.is("UseIBM437AsDefaultEncoding")) {
      if (args.isGet()) {
        return "" + useIbm437;
      }
      useIbm437 = args.getBoolean();
    }
    else if (args.is("TempPath")) {
      if (args.isGet()) {
        // Concatenation renders an unset tempPath as the text null.
        return "" + tempPath;
      }
      tempPath =  args.getValue();
    }
    else {
      return super.getOrSetProperty(args);
    }
    return "";
  }

  public JarStream(Object toolkitImp, Object eventSinkImp) {
    super(eventSinkImp);
    if (toolkitImp instanceof ArchiveToolkit) {
      toolkit = (ArchiveToolkit) toolkitImp;
    }
  }

  /**
   * Prefers an explicit encoding, then IBM437 when useIbm437 is on, and otherwise returns encoding
   * itself, which is empty at that point.
   */
  private String getCharsetName(){
    if(!StringUtils.isEmpty(encoding)){
      return encoding;
    }
    else if(useIbm437){
      return "IBM437";
    }
    else{
      return encoding;
    }
  }

  /**
   * Rebuilds entries from scratch so that list index i matches reader entry i. Each char 160 in
   * group and path names is replaced with char 225, and the archive comment and archiveLoaded are
   * set only after every entry has been copied.
   */
  private void loadEntries(ZipArchive reader_) throws IOException {
    int i;
    ArchiveEntryInfo currentEntry;

    entries.clear();

    for (i = 0; i < reader_.entryCount; i++) {
      currentEntry = reader_.getEntry(i);
      // entries was cleared and addEntry appends, so the new entry sits at index i.
      addEntry();
      ( (TarEntry) entries.elementAt(i)).setSize(currentEntry.getSize());
      ( (TarEntry) entries.elementAt(i)).setGroupName(
          toGroupName(currentEntry.getName()).replace( (char) 160, (char) 225));
      ( (TarEntry) entries.elementAt(i)).setFilePath(
          toFilePath(currentEntry.getName()).replace( (char) 160, (char) 225));
      ( (TarEntry) entries.elementAt(i)).setDirectory(currentEntry.isDirectory());
      ( (TarEntry) entries.elementAt(i)).setFileSize(currentEntry.getFileSize());
      ( (TarEntry) entries.elementAt(i)).setMode(currentEntry.getMode());
      ( (TarEntry) entries.elementAt(i)).setStream(currentEntry.getStream());
      ((TarEntry) entries.elementAt(i)).setOwner(password);
      ( (TarEntry) entries.elementAt(i)).setExtended(currentEntry.isEncrypted());
      ( (TarEntry) entries.elementAt(i)).setModTime(currentEntry.getModTime());
      ( (TarEntry) entries.elementAt(i)).setGroupId(currentEntry.hasGroupId()?currentEntry.getGroupId():0);
      ( (TarEntry) entries.elementAt(i)).setDirectory(currentEntry.isDirectory());
    }
    comment = reader_.comment;
    archiveLoaded = true;
  }

	  @Override
	  public void open() throws EdiParseException{
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    state = 1;
    try {
      if (writer != null) {
        closeWriter();
      }
      if (archiveStream != null) {
        writer = new ZipArchive(archiveStream, getCharsetName(), toolkit, ignoreVersion);
      }
      else if (archiveBytes != null && archiveBytes.length != 0) {
        writer = new ZipArchive(archiveBytes, getCharsetName(), toolkit, ignoreVersion);
      }
      else {
        if (archiveFile.equals("")) {
          fail(119, "A valid archive filename must be specified.");
        }
        writer = new ZipArchive(archiveFile, getCharsetName(), toolkit, ignoreVersion);
      }
      writer.setUsePlatformCompressionApi(usePlatformCompressionApi);
      loadEntries(writer);
      writer.closeFile();
    }

    catch (Exception e) {
      entries.clear();
      resetState();
      handleError(e);
    }
  }
	  @Override
	  protected void applyEntryPassword(int index) throws EdiParseException{
    String owner = ((TarEntry)entries.get(index)).getOwner();
    if(!owner.equals("")){
      writer.setPassword(encodePassword(owner));
    }
  }
	  @Override
	  protected void beginRead() throws IOException,
      EdiParseException{
    writer.openFile();
  }
	  @Override
	  protected void endRead() throws IOException{
    writer.closeFile();
  }
  protected void closeWriter() throws IOException{
    if (writer != null) {
      writer.dispose();
    }
  }
	  @Override
	  protected void extractEntry(int index) throws EdiParseException{
    boolean deleteOnError;

    try {
      // 0x10 marks a directory entry
      if ( (writer.getEntry(index).getMode() & 16) != 0) {
        if ( ( (TarEntry) entries.elementAt(index)).getFilePath().length() > 0 &&
            extractPaths &&
            ( (TarEntry) entries.elementAt(index)).getOutput() == null) {

          // The path is checked before mkdirs, so a path that resolves outside extractToPath
          // raises IOException and goes to handleError.
          checkExtractPath( ( (TarEntry) entries.elementAt(index)).getFilePath());
          String filename = extractToPath +
              ( (TarEntry) entries.elementAt(index)).getFilePath();
          if (!new File(filename).exists() &&
              !new File(filename).mkdirs()) {
            fail(113,
                "Failed to create necessary directories.");
          }
        }
      }
      else {
        if (extractPaths &&
            ( (TarEntry) entries.elementAt(index)).getOutput() == null &&
            ( (TarEntry) entries.elementAt(index)).getFilePath().length() > 0) {
          checkExtractPath( ( (TarEntry) entries.elementAt(index)).getFilePath());
        }
        // The boolean returned here, together with an entry written to disk under a non-empty path
        // and ignoreAttributes being off, decides whether file attributes are set below.
        deleteOnError = writeEntryFile( ( (TarEntry) entries.elementAt(index)).getFilePath(),
                      ( (TarEntry) entries.elementAt(index)).getGroupName(),
                      writer.getInputStream(index),
                      writer.getEntry(index).getSize(),
                      index,
                      ( (TarEntry) entries.elementAt(index)).getOutput());
        if ( ( (TarEntry) entries.elementAt(index)).getOutput() == null && deleteOnError &&
            !ignoreAttributes &&
            extractPaths &&
            !( (TarEntry) entries.elementAt(index)).getFilePath().equals("")) {
          setFileAttributes(new File(extractToPath +
                        ( (TarEntry) entries.elementAt(index)).getFilePath()), ( (TarEntry) entries.elementAt(index)).getTypeFlag());

        }
      }
    }
    catch (IOException e) {
      handleError(e);
    }
    catch (EdiParseException e) {
      // An empty reply rethrows the original error. Otherwise the password is stored on the entry,
      // applied, and extraction is retried recursively, which repeats for as long as the prompt
      // keeps supplying passwords that fail with 105.
      if (e.getCode() == 105) {
        String[] passwd = {""};
        promptPassword(index, passwd);
        if (passwd[0].length() == 0) {
          throw e;
        }
        ((TarEntry)entries.get(index)).setOwner(passwd[0]);
        applyEntryPassword(index);
        extractEntry(index);
      }
      else {
        throw e;
      }
    }
  }
  /**
   * Resolves the base (the current directory when extractToPath is null or empty) and the target
   * canonically, then requires the target to equal the base or start with the base plus a
   * separator. Example: base /out and entry ../etc/x resolve to /etc/x, which lacks the /out/
   * prefix, so IOException is thrown.
   */
  private void checkExtractPath(String entryPath) throws IOException {
    String basePath = (extractToPath == null) ? "" : extractToPath;
    File base = new File(basePath.length() == 0 ? "." : basePath).getCanonicalFile();
    File target = new File(basePath + entryPath).getCanonicalFile();
    // Appending the separator stops a sibling such as /out2 from matching base /out.
    String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
    if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
      throw new IOException("Entry path is outside the extraction directory: " + entryPath);
    }
  }

  @Override
  protected void closeArchive()throws IOException{

    if(writer != null) closeWriter();

  }

	  @Override
	  public void reset() throws EdiParseException{
    super.reset();
    setPassword("");
    setComment("");
    setMarkAsText(false);
    setTempPath("");
    startingOffset = 0L;
    archiveLoaded = false;
    usePlatformCompressionApi = isPlatformApiAvailable();
    forceZip64Format = false;
    enableDeleteFileEvents = false;
    entryCount = 0;
  }

	  /**
	   * Opens the archive if needed, then for every entry, or only entryIndex when it is
	   * non-negative, applies its password and tries to open the stream of each encrypted entry. A
	   * failed open marks the password as wrong and stops the loop. Other exceptions are
	   * swallowed, the finally block closes the file, and the result is false only when an open
	   * failed.
	   */
	  public boolean verifyEntries(int entryIndex) {
    int i;
    boolean encryptionWrong = false;

    ArchiveEntryInfo entry;
    if (!archiveLoaded) {
      open();
    }
    try {
      writer.openFile();
      for (i = 0; i < writer.entryTable.length; i++) {
        if (entryIndex < 0 || entryIndex == i) {
          entry = writer.entryTable[i];
          applyEntryPassword(i);
          // Unencrypted entries are skipped, so an archive with no encryption verifies as true.
          if (!entry.isEncrypted()) {
            continue;
          }
          InputStream inStream_ = null;
          try{
          inStream_ = writer.getInputStream(i);
          }
          catch(Exception e){
            encryptionWrong = true;
          }
          finally{
            if(inStream_!=null)
              try {
                inStream_.close();
              }
              catch (Exception e1) {
              }
          }
        }
        if(encryptionWrong) break;
      }
    }
    catch (Exception e) {

    }
    finally {
      try {
        writer.closeFile();
      }
      catch (Exception ex1) {
      }
    }
    return !encryptionWrong;
  }

  /**
   * The reply comes back through password[0]; with no ArchiveToolkit the array stays as passed in.
   */
  public void promptPassword(int index, String[] password) {
    if (toolkit != null &&
        toolkit instanceof ArchiveToolkit) {
      ( (ArchiveToolkit) toolkit).requestPassword(index, password);
    }
  }
}
