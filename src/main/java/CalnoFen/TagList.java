package CalnoFen;

import java.util.Vector;

/**
 * The values of a TaggedValue2, each the whole encoding of one element.
 */
class TagList extends Vector<byte[]>
{
}
