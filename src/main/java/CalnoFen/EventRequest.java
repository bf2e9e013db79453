package CalnoFen;

/**
 * An event waiting in the queue of {@link EventDispatcher}: the event (the name of the script that
 * handles it), its item, the sink for the items the script pushes, the further items it carries and
 * the owner the script runs on behalf of.
 */
class EventRequest
{
  public final String eventName;
  public final EventPayload data;
  public final ItemSink options;
  public final EventPayload inputData;
  public final EventPayload outputData;
  public final Object target;

  public EventRequest(String eventName, EventPayload data, ItemSink options, EventPayload inputData, EventPayload outputData)
  {
    this(eventName, data, options, inputData, outputData, null);
  }

  public EventRequest(String eventName, EventPayload data, ItemSink options, EventPayload inputData, EventPayload outputData, Object target)
  {
    this.eventName = eventName;
    this.data = data;
    this.options = options;
    this.inputData = inputData;
    this.outputData = outputData;
    this.target = target;
  }
}
