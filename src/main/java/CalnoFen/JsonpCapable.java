package CalnoFen;

/**
 * A JSON response writer whose document can be wrapped in a JSONP callback (callback({...})): it is written
 * as script (application/javascript) rather than JSON.
 */
public interface JsonpCapable
{
}
