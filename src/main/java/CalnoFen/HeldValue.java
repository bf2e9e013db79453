package CalnoFen;

/** A value held by ValueHolder3; no members are used. */
class HeldValue
{
}
