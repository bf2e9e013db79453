package CalnoFen;

/** A record kept by FileModifiedCache; no members are used. */
class CachedRecord
{
}
