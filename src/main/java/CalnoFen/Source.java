package CalnoFen;

/**
 * Marker for the objects that produce requests or protocol data
 * (request sources, HTTP/2 handlers).
 */
public interface Source
{
}
