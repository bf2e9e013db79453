/*
 * Caches a script's feed output, either as a file on disk or in the file service, or as an entry
 * under a key, and replays it on later runs instead of producing it again. The constructor checks
 * and parses the cache element's attributes once. visit runs on each execution and resets the
 * per-run state. With a key it goes to openCacheWriter. Otherwise it resolves the cache file,
 * decides through isCacheStale whether the stored file is replayed or a writer captures new
 * output, and finishCache or writeCachedContents later stores what the script produced.
 */
package CalnoFen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class FeedCache
  implements StatementVisitor
{
  /**
   * Element names accepted for the cache statement; the matched one becomes the name used in every
   * error message.
   */
  static final NameSet CACHE_TYPE = 
    new NameSet("cache", "rsb:cache", 
 "api:cache", "arc:cache");
  private String name = null;
  private CacheWriter cacheWriter = null;
  private String priority = "default";
  /**
   * -1 means no duration attribute was given; the file-cache check in the constructor relies on
   * that value.
   */
  long durationMinutes = -1L;
  private AttributeRef fileExpression = null;
  private AttributeRef dependencyExpression = null;
  private AttributeRef recurseDependencyExpression = null;
  private AttributeRef keyExpression = null;
  private AttributeRef updateExpression = null;
  private String cacheFile = null;
  private String tableName = null;
  private String cacheKey = null;
  /**
   * True when results are cached as rows of items, false when raw output stream bytes are cached;
   * visit may switch it to false.
   */
  public boolean useRowMode = true;
  private Element context;
  /**
   * Set once cached contents were replayed or stored during this run, so writeCachedContents does
   * not store them a second time.
   */
  private boolean written = false;
  private int format = 0; private String scriptPath = null;

  public FeedCache(Element element)
    throws ConditionException
  {
    this.context = element;
    // The name is resolved before any attribute is checked so that the errors below can report it.
    this.name = CACHE_TYPE.resolve(element);
    this.scriptPath = this.context.script.path;

    ElementFactory.createElement(this.context.getParent());
    // Only elements whose parent is one of the script parent names may cache; any other parent
    // falls to the error at the end.
    if (ScriptElement.SCRIPT_PARENTS.contains(this.context.getParent().getName())) {
      int i = 0;

      Enumeration attributes = this.context.attributes.elements();
      while (attributes.hasMoreElements()) {
        XmlAttribute attribute = (XmlAttribute)attributes.nextElement();
        String attrName = attribute.getName();
        String attrValue = attribute.getValue();
        if (attrName.equals("duration")) {
          try {
            // The value must be a whole number of minutes; for example "15" gives a 15-minute
            // window, while "15.5" or "abc" raises the error below.
            this.durationMinutes = Integer.parseInt(attrValue);
          }
          catch (Exception ex) {
            throw new ConditionException(this.name, "Duration is specifed as number of minutes a feed may be cached before it is refreshed, '" + attrValue + "' does not represent minutes.", this.context);
          }
        }

        else if (attrName.equals("file")) {
          this.fileExpression = new AttributeRef(attrValue, this.context);
        } else if (attrName.equals("key")) {
          this.keyExpression = new AttributeRef(attrValue, this.context);
        } else if (attrName.equals("update")) {
          this.updateExpression = new AttributeRef(attrValue, this.context);
        } else if (attrName.equals("priority"))
        {
          String lowered = attrValue.toLowerCase();
          if ((!lowered.equals("low")) && 
            (!lowered.equals("belownormal")) && 
            (!lowered.equals("normal")) && 
            (!lowered.equals("abovenormal")) && 
            (!lowered.equals("high")) && 
            (!lowered.equals("notremoveable")))
          {
            throw new ConditionException(this.name, "Cache priority must be one of the following: Low, BelowNormal, Normal, AboveNormal, High, NotRemovable.", this.context);
          }

          this.priority = lowered;
          throw new ConditionException(this.name, "The Java version of the Relaywork engine does not support cache priority.", this.context);
        } else if (attrName.equals("dependency")) {
          this.dependencyExpression = new AttributeRef(attrValue, this.context);
        } else if (attrName.startsWith("recursedep"))
        {
          this.recurseDependencyExpression = new AttributeRef(attrValue, this.context);
        } else if (attrName.equals("format")) {
          // The comparison ignores case, so "RSS" and "Rss" are both accepted; the format field
          // stays 0 either way.
          if (!attrValue.toLowerCase().equals("rss"))
          {
            throw new ConditionException(this.name, "Format must be one of the following: Rss.", this.context);
          }

          this.format = 0;
        }
        else if (attrName.equals("table")) {
          this.tableName = attrValue;
        }
        else {
          // Any other attribute name fails construction, so a misspelled attribute is reported
          // rather than ignored.
          throw new ConditionException(this.name, "Unknown attribute " + attrName + ".", this.context);
        }i++;
      }

      // A file cache needs a way to expire: a duration, a dependency list, or both.
      if ((this.durationMinutes == -1L) && (this.dependencyExpression == null) && (this.fileExpression != null)) {
        throw new ConditionException(getName(), "The 'duration' (in minutes) or dependency must be specified to use the file cache.", this.context);
      }

      // At least one of file or key is required; visit relies on this, because it reads
      // fileExpression whenever no key is set.
      if ((this.fileExpression == null) && (this.keyExpression == null)) {
        throw new ConditionException(getName(), "Either a file or a key must be specified to cache contents.", this.context);
      }
    }
    else {
      throw new ConditionException(this.name, "Only results of a script can be cached, " + this.name + " cannot be a child of " + this.context.getParent().getName() + ".", this.context);
    }
  }

  /**
   * Stores the items produced by a run after the fact, to the resolved cache file, under the cache
   * key, or to both, whichever visit set.
   */
  public void writeCachedContents(Context context, Vector items)
  {
    // Nothing is stored if this run already replayed or stored contents, or if visit never
    // resolved a file or key.
    if ((this.written) || ((this.cacheFile == null) && (this.cacheKey == null))) {
      return;
    }

    try
    {
      if (this.cacheFile != null) {
        FilePaths.prepareFile(context, new File(this.cacheFile).getAbsolutePath()); // already resolved against Location
        RssFeed.cacheFeed(context, items, this.cacheFile);
      }
      if (this.cacheKey != null) {
        // The entry is built with no dependency list and no recursion, so it relies only on the
        // duration in minutes.
        CacheWriter writer = new CacheWriter(null, new CacheEntry(this.cacheKey, (int)this.durationMinutes, this.priority, null, false), context);
        writer.getRows().addAll(items);
        writer.commit();
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Handles key-based caching: it either replays what is stored under cacheKey or, in byte mode,
   * opens a writer that captures the output for finishCache to commit.
   */
  private void openCacheWriter(Context context)
    throws ProcessingException
  {
    Object cached = CacheWriter.lookup(this.cacheKey);
    if (cached != null)
    {
      // In row mode the stored object is treated as a Vector of items: row 0 fills the current
      // item and each further row is cleared, copied and written as a new output item.
      if (this.useRowMode) {
        try {
          Vector rows = (Vector)cached;
          if (rows.size() > 0) {
            EventPayload first = (EventPayload)rows.elementAt(0);
            context.getCurrentItem().copyFrom(first, false);
            for (int i = 1; i < rows.size(); i++) {
              // The output item is reused for every row, so its attributes are cleared first to
              // keep values from the previous row out of the next one.
              context.getOutputItem().removeAttr("*");
              context.getOutputItem().copyFrom((EventPayload)rows.elementAt(i), false);
              context.writeItem(context.getOutputItem());
            }
            this.written = true;
          }
        } catch (Exception ex) {
        }

      }
      else
      {
        try
        {
          // In byte mode the stored object is the raw output written earlier, so it is written
          // straight to the output stream.
          byte[] bytes = (byte[])cached;
          context.getOutputStream().write(bytes);
          this.written = true;
        }
        catch (Exception ex) {
        }
      }

    }
    else if (!this.useRowMode)
      try
      {
        String dependencies = null;
        if (this.dependencyExpression != null)
          dependencies = this.dependencyExpression.evaluate(context);
        // Recursion is on only if the attribute exists and its evaluated value reads as true; the
        // default passed is false.
        boolean recurse = (this.recurseDependencyExpression != null) && (StringUtils.toBoolean(this.recurseDependencyExpression.evaluate(context), false));

        CacheEntry entry = new CacheEntry(this.cacheKey, (int)this.durationMinutes, this.priority, dependencies, recurse);
        CacheWriter writer = new CacheWriter(context.getOutputStream(), entry, context);
        this.cacheWriter = writer;
        // Registering the writer with the context lets output written from now on be captured; it
        // is committed in finishCache.
        context.setCacheWriter(writer);
      }
      catch (Exception ex)
      {
        context.logError("Could not open the cache file " + this.cacheFile + ".", ex);
      }
  }

  @Override
  public void visit(Context context)
    throws ProcessingException
  {
    this.written = false; // the script may run again
    this.cacheWriter = null;
    // Scripts run from .rst or .aspx files with an output stream cache raw output instead of rows.
    if ((this.scriptPath != null) && ((this.scriptPath.endsWith(".rst")) || (this.scriptPath.endsWith(".aspx"))) && (context.getOutputStream() != null))
    {
      this.useRowMode = false;
    }

    if (this.keyExpression != null) {
      // The cache prefix keeps keys apart; the key branch returns here and never touches the file
      // path below.
      this.cacheKey = (FilePaths.getCachePrefix() + "_" + this.keyExpression.evaluate(context));
      openCacheWriter(context);
      return;
    }

    String file = this.fileExpression.evaluate(context);
    // Both values are needed: cacheFile is the resolved path read and written here, while the
    // unresolved name is handed to refreshCache.
    this.cacheFile = FilePaths.resolvePath(context, file);
    FileStore fileStore = (FileStore)context.getService("file.service");
    // One-element array so isCacheStale can hand back the timestamp it read along with its boolean
    // result.
    long[] timestamp = new long[1];
    // A true result means the stored file is replayed, as rows or as raw bytes; a false result
    // opens a writer that captures fresh output into the file.
    if (isCacheStale(context, timestamp, fileStore)) {
      if (refreshCache(context, file, timestamp[0]))
      {
        if (this.useRowMode)
          streamFileAsRows(context, fileStore);
        else
          streamFileToOutput(context, fileStore);
      }
      else this.written = true;

    }
    else if (!this.useRowMode)
      try {
        CacheEntry entry = new CacheEntry(this.cacheFile, context);
        CacheWriter writer = new CacheWriter(context.getOutputStream(), entry, context);
        this.cacheWriter = writer;
        context.setCacheWriter(writer);
      }
      catch (Exception ex)
      {
        context.logError("Could not open the cache file " + this.cacheFile + ".", ex);
      }
  }

  /**
   * Returns true only when the stored file counts as usable: no update was forced, its timestamp
   * could be read, it is newer than the script, and either no listed dependency changed or the
   * duration has not yet run out.
   */
  private boolean isCacheStale(Context context, long[] timestamp, FileStore fileStore)
    throws ProcessingException
  {
    // An update attribute that evaluates to "true", in any case, forces fresh output by returning
    // false at once.
    if ((this.updateExpression != null) && (this.updateExpression.evaluate(context).equalsIgnoreCase("true"))) {
      return false;
    }

    try {
      // without a file service of the host the cache file is a local file
      timestamp[0] = fileStore != null ? fileStore.getLength(this.cacheFile) : new File(this.cacheFile).lastModified();
    }
    catch (Exception ex) {
      // If the timestamp cannot be read, for example because the file does not exist yet, the
      // result is false and fresh output is produced.
      return false;
    }

    long scriptModified = new File(this.scriptPath).lastModified();
    // If the script file changed at or after the cached timestamp, the stored output is not used.
    if (scriptModified >= timestamp[0]) return false;

    if (this.dependencyExpression != null) {
      String dependencies = this.dependencyExpression.evaluate(context);
      // A dependency attribute that evaluates to an empty list is an error rather than being
      // treated as no dependencies.
      if (StringUtils.isEmpty(dependencies)) throw new ProcessingException(getName(), "The dependency list should not be empty.");
      boolean recurse = (this.recurseDependencyExpression != null) && (StringUtils.toBoolean(this.recurseDependencyExpression.evaluate(context), false));

      return !hasModifiedDependency(timestamp[0], dependencies, recurse, fileStore);
    }
    // The timestamp must not lie in the future, and its age must be under the duration; for
    // example 30 minutes gives a window of 30 * 60 * 1000 = 1,800,000 ms.
    return (timestamp[0] <= System.currentTimeMillis()) && (System.currentTimeMillis() - timestamp[0] < this.durationMinutes * 60L * 1000L);
  }

  /**
   * Splits the comma-separated list and returns true as soon as any dependency is newer than
   * cachedTime; the first failure stops the check with an error naming that dependency.
   */
  private boolean hasModifiedDependency(long cachedTime, String dependencies, boolean recurse, FileStore fileStore)
    throws ProcessingException
  {
    Vector paths = new Vector(java.util.Arrays.asList(StringUtils.split(dependencies, ",")));
    for (int i = 0; i < paths.size(); i++) {
      String dependency = (String)paths.elementAt(i);
      try {
        // Only a file service that also implements MetadataLookup can inspect folders; any other
        // service can only compare single paths.
        if ((fileStore instanceof MetadataLookup)) {
          if (hasModifiedRemoteDependency(cachedTime, dependency, recurse, (MetadataLookup)fileStore)) return true;
        }
        else {
          // This exception is raised inside the try, so the catch below rewraps it with the
          // dependency name in the message.
          if (recurse) throw new ProcessingException(getName(), "File service does not support Recurse Dependency mode. " + fileStore.toString());

          if (fileStore.getLength(dependency) > cachedTime)
          {
            return true;
          }
        }
      }
      catch (Exception ex) {
        throw new ProcessingException(getName(), "Could not check the last modified time for the dependency: " + dependency + ". The error was " + ApiException.getMessage2(ex));
      }

    }

    return false;
  }

  /**
   * Returns true if the path itself, or any entry inside it when it is a folder, is newer than
   * cachedTime.
   */
  private boolean hasModifiedRemoteDependency(long cachedTime, String path, boolean recurse, MetadataLookup lookup)
    throws IOException, ProcessingException
  {
    if (lookup.getLength(path) > cachedTime)
    {
      return true;
    }

    if (StringUtils.equalsIgnoreCase(lookup.getName(path, ""), "dir")) {
      ColumnMetadata[] entries = lookup.listColumns(path, "*", "");

      // Files in the folder are always compared, but subfolders are searched only when recurse is
      // on; otherwise they are skipped.
      for (int i = 0; (entries != null) && (i < entries.length); i++) {
        String entryPath = entries[i].path;
        if (StringUtils.equalsIgnoreCase(lookup.getName(entryPath, ""), "dir")) {
          if ((recurse) && (hasModifiedRemoteDependency(cachedTime, entryPath, recurse, lookup))) {
            return true;
          }
        }
        else if (lookup.getLength(entryPath) > cachedTime) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Copies the cached file to the output stream in 204,800-byte chunks, reading from the file
   * service when there is one and from the local disk otherwise.
   */
  private void streamFileToOutput(Context context, FileStore fileStore)
  {
    InputStream input = null;
    try {
      byte[] buffer = new byte[204800];
      input = fileStore != null ? fileStore.openInput(this.cacheFile, "r", false) : new java.io.FileInputStream(this.cacheFile);
      for (int count = 0; (count = input.read(buffer)) != -1; ) {
        context.getOutputStream().write(buffer, 0, count);
      }
      this.written = true;
    }
    catch (java.lang.Exception ex)
    {
    }
    finally
    {
      try
      {
        if (input != null)
          input.close(); 
      } catch (java.lang.Exception ex) { } 
    }
  }

  private void streamFileAsRows(Context context, FileStore fileStore)
  {
    InputStream input = null;
    // The parser takes the feed text in chunks, turning the cached file back into items for the
    // context.
    FeedParser reader = new FeedParser(context);
    try {
      byte[] buffer = new byte[204800];
      input = fileStore != null ? fileStore.openInput(this.cacheFile, "r", false) : new java.io.FileInputStream(this.cacheFile);
      for (int count = 0; (count = input.read(buffer)) != -1; ) {
        // Each chunk is converted on its own, using only the count bytes actually read into the
        // buffer.
        reader.append(ByteStrings.bytesToString(buffer, 0, count));
      }
      this.written = true;
    }
    catch (java.lang.Exception ex)
    {
    }
    finally
    {
      try
      {
        if (input != null)
          input.close(); 
      } catch (java.lang.Exception ex) { } 
    }
  }

  /**
   * Prepares the unresolved file name through FilePaths and then reports true.
   */
  private boolean refreshCache(Context context, String file, long timestamp) {
    boolean i = true;
    FilePaths.prepareFile(context, file);

    return i;
  }

  public boolean isWritten()
  {
    return this.written;
  }

  /**
   * Commits the captured output only when the run ended without an error, so a failed run does not
   * store partial output; a commit failure is logged, not thrown.
   */
  public void finishCache(Context context, java.lang.Exception error)
  {
    try {
      if ((this.cacheWriter != null) && (error == null))
        this.cacheWriter.commit();
    } catch (java.lang.Exception ex) {
      context.logError("Could not write to the cache.", ex);
    }
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Changes the path used later to choose byte mode in visit and to read the script's modification
   * time in isCacheStale.
   */
  public void setScriptPath(String scriptPath) {
    this.scriptPath = scriptPath;
  }
}
