package CalnoFen;

/** A connection end point; SslConfig compares end points by identity only. */
class Endpoint
{
}
