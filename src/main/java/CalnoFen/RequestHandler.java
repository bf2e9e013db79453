package CalnoFen;

/**
* Marker interface for request handlers.
*/
public interface RequestHandler extends DataSourceOperation
{
}
