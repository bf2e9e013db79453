package CalnoFen;

/**
 * A feed whose items come from an operation: the operation runs with the current item of
 * the context as input, and each row it sends is pushed.
 */
public class RequestFeedReader implements FeedReader
{
  private final DataSourceOperation handler;

  public RequestFeedReader(DataSourceOperation handler)
  {
    this.handler = handler;
  }

  @Override
  public void load(final Context context, boolean newFullSync) throws ProcessingException
  {
    handler.process(new QbRequest(context, context.getCurrentItem(), new ItemSink()
    {
      @Override
      public void accept(Bridge item) throws ProcessingException
      {
        context.writeItem(((DataSource) item).getItem());
      }
    }));
  }
}
