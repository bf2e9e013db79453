package CalnoFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * Wraps an RSS feed as a processor for other functions to use.
 */
public class RssFeed implements QueryProcessor
{
	public static int SOURCE_FILE = 1;

	public static int MODE_MERGE = 0;
	public static int MODE_REPLACE = 1;
	public static int MODE_CACHED = 2;  // The cached feed mode
	public static int MODE_APPEND = 3;  // The append mode

	public static int SOURCE_NONE = 0;

	public String lastModified = null;
	public String cacheFile = null;

	public int sourceType = SOURCE_NONE;
	public boolean dedupeByLink = false;

	private Vector entries;
	
	public int mode = MODE_REPLACE;
	public EventPayload header = null;
	
	// Used to implement MODE_MERGE
	private Vector previousEntries = new Vector();
	
	private FeedReader feedReader = null;
	
	public int maxItems = 0;
	
	private String baseUrl = "";

	public boolean skipHeader = false;
	
	private boolean isSameEntry(EventPayload entry1, EventPayload entry2, boolean dedupeByLink) throws ProcessingException
	{
		String id1 = entry1.getAttrValue("rss:guid", false);
		String id2 = entry2.getAttrValue("rss:guid", false);
		
		String link1 = entry1.getAttrValue("rss:link", false);
		String link2 = entry2.getAttrValue("rss:link", false);
		
		if (id1 != null && id2 != null)
		{
			return id1.equals(id2);
		}
		else if (link1 != null && link2 != null && dedupeByLink)
		{
			return link1.equals(link2);
		}
		
		return false;
	}
	
	@Override
	public void process(Context ctx, EventPayload query) throws ProcessingException
	{
		EventPayload copy = EventPayload.copy(query, false);
		entries.addElement(copy);
	}
	
	public Vector getEntries()
	{
		return entries;
	}
	
	public RssFeed(String url, String baseUrl) throws ProcessingException
	{
		super();
		this.entries = new Vector();
		
		this.baseUrl = baseUrl;

		feedReader = FilePaths.resolveFeedReader(url, baseUrl);		
	}

	public RssFeed(Context ctx, String url, DataSourceOperation handler) throws ProcessingException
	{
		super();
		this.entries = new Vector();

		feedReader = new RequestFeedReader(handler);
	}

	public RssFeed(Context ctx, String url, String baseUrl) throws ProcessingException
	{
		super();
		this.entries = new Vector();

		this.baseUrl = baseUrl;
		
		feedReader = FilePaths.resolveFeedReader(ctx, url, baseUrl);		
	}
	
	public void read(Context ctx) throws ProcessingException
	{
		readInto(ctx, new EventPayload());
	}
	
	public void readInto(Context ctx, EventPayload target) throws ProcessingException
	{
		// Feed the rss xqs processor the target data structure.
		if (mode == MODE_MERGE || mode == MODE_REPLACE || mode == MODE_APPEND)
		{
			ctx.pushItem(new EventPayload());
			ctx.setCurrentItem(target);

			try
			{
				if (!skipHeader)
				{
					ctx.setHeader(new EventPayload());
				}
				
				ctx.setProcessor(this);
				
				feedReader.load(ctx, false);
				
				if (mode == MODE_APPEND && entries.size() <= 0)
				{
					loadCache(ctx);
				}
				else
				{
					entries.insertElementAt(target, 0);
				}
			}
			finally
			{
				ctx.restoreProcessor();
				ctx.restoreCurrentItem();

				ctx.popItem();
				
				if (!skipHeader)
				{
					ctx.popHeader();
				}
			}
		} 
		else if (mode == MODE_CACHED) 
		{
			loadCache(ctx);
		}
		
		Vector responseRows = null;		
		
		if (mode == MODE_MERGE)
		{
			// Keep a reference to the previous response rows
			previousEntries = entries;
			
			// Create empty storage for the entries just read
			entries = new Vector();

			// Load the entries into a separate response vector
			loadCache(ctx);

			responseRows = entries;

			// Construct a combined array of entries, keeping the previous header
			// and the previous entries that are missing from the loaded response.
			entries = new Vector();

			// Keep the header row of the previous entries.
			entries.insertElementAt(previousEntries.elementAt(0), 0);

			EventPayload treatAs = new EventPayload();
			treatAs.putAttr("rss:treatas", "");

			if (responseRows.size() > 0)
			{
				responseRows.remove(0);
			}
			
			responseRows.insertElementAt(treatAs, 0);

			for (int i = 1; i < previousEntries.size(); i++)
			{
				boolean match = false;

				EventPayload bakEntry = (EventPayload)previousEntries.elementAt(i);

				// Check for an entry in the updated response that matches the saved entry.
				for (int j = i; j < responseRows.size(); j++)
				{
					EventPayload entry = (EventPayload)responseRows.elementAt(j);

					if (isSameEntry(bakEntry, entry, dedupeByLink))
					{
						match = true;
						break;
					}
				}

				if (!match)
				{
					for (int j = i - 1; (j >= 1) && (j < responseRows.size()); j--)
					{
						EventPayload entry = (EventPayload)responseRows.elementAt(j);

						if (isSameEntry(bakEntry, entry, dedupeByLink))
						{
							match = true;
							break;
						}
					}
				}

				if (!match)
				{
					entries.add(bakEntry);
					EventPayload placeHolder = new EventPayload();
					boolean dummyItem = false;

					if (bakEntry.getAttrValue("rss:guid", true) != null)
					{
						placeHolder.putAttr("rss:guid",
								bakEntry.getAttrValue("rss:guid", true));
						dummyItem = true;
					}

					if (bakEntry.getAttrValue("rss:link", true) != null && dedupeByLink)
					{
						placeHolder.putAttr("rss:link",
								bakEntry.getAttrValue("rss:link", true));
						dummyItem = true;
					}

					if (dummyItem)
					{
						responseRows.add(placeHolder);
					}
				}
			}
		}

		if (cacheFile != null)
		{
			if (mode == MODE_APPEND || mode == MODE_REPLACE)
			{
				// Cache the updated feed.
				cacheFeed(ctx, entries, cacheFile);
			}
			else if (mode == MODE_MERGE)
			{
				// Cache the response rows.
				cacheFeed(ctx, responseRows, cacheFile);
			}
		}
	}

	private String appendQuery(String url, EventPayload query)
	{
		String fullUrl = url;

		String queryString = FilePaths.buildQueryString(query);

		if (!queryString.equals(""))
		{
			fullUrl = fullUrl + "?" + queryString;
		}

		return fullUrl;
	}
	
	// Return a specific entry
	public EventPayload getEntry(int position)
	{
		try
		{
			return (EventPayload)entries.elementAt(position);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	// Return the number of entries
	public int getEntryCount()
	{
		return entries.size();
	}
	
	/**
	 * Cache entries from the current feed.
	 * @param rows A vector of entries.
	 * @param cacheFile The cache destination.
	 */
	public static void cacheFeed(Context ctx, Vector rows, String cacheFile) throws ProcessingException
	{
		if (rows == null || rows.size() == 0)
		{
			return;
		}
		
		if (cacheFile == null)
		{
			throw new ProcessingException("rsb:cache", "A file name should be specified to use feed caching.");
		}

		EventPayload header = (EventPayload)rows.elementAt(0);
		
		String cached = (new java.util.Date()).toGMTString();
		
		OutputStream out = null;
		
		FeedCacheWriter writer = null;

		try
		{
			// Append the current time as the cached_date of the feed.
			header.putAttr("rsb:cached_date", "" + cached);
	
			out = new FileOutputStream(cacheFile);
	
			writer = new FeedCacheWriter();
			writer.header = header;
			writer.output = out;
	
			for (int i = 1; i < rows.size(); i++)
			{
				writer.writeEntry(null, (EventPayload)rows.elementAt(i));
			}
		}
		catch (IOException e)
		{
			throw new ProcessingException("rsb:cache", "Failed to cache the feed due to the following error. " + ApiException.getMessage2(e));
		}
		catch (ProcessingException e)
		{
			if (writer != null)
			{
				writer.writeError(null, e);
			}
		}
		finally
		{
			if (writer != null)
			{
				writer.close(null);
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Load entries from the cache file, and integrate them into the current feed.
	 */
	private void loadCache(Context ctx) throws ProcessingException
	{
		if (skipHeader)
		{
			FilePaths.ensureDirectory(appendQuery(baseUrl, ctx.getQuery()));
		}
		else
		{
			FilePaths.ensureDirectory(baseUrl);
		}

		if (sourceType == SOURCE_FILE)
		{
			if (cacheFile == null)
			{
				throw new ProcessingException("rsb:cache", "A file name should be specified to use feed caching.");
			}
			
			File f = new File(cacheFile);
	
			if (cacheFile.length() > 0 && f.exists())
			{
				lastModified = (new java.util.Date(f.lastModified())).toGMTString();
				
				try
				{
					EventPayload previousRow = ctx.getCurrentItem();

					EventPayload temp = new EventPayload();
					
					ctx.setCurrentItem(temp);
					ctx.pushItem(previousRow);
					ctx.setProcessor(this);
					
					String sFile = cacheFile;
					
					if (sFile.indexOf("://") != -1)
					{
						sFile = "file://" + sFile;
					}
	
					new FileFeedReader(sFile).load(ctx, false);
	
					entries.add(0, temp);			
				}
				finally
				{
					// If we threw an exception make sure we clean up and don't leave new sections in the current context
					ctx.popItem();
					ctx.restoreCurrentItem();
					ctx.restoreProcessor();
				}
			}
		}
	}	
}
