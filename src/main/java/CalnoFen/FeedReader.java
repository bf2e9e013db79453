package CalnoFen;

/**
 * A source of feed items (a feed file, a remote feed, an operation): loading it pushes each
 * item to the processor of the context, and fills the header item of the context with the
 * feed's own fields.
 */
public interface FeedReader
{
  public void load(Context context, boolean newFullSync) throws ProcessingException;
}
