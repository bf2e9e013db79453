package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** A list of query elements; subclasses read them as their own element type. */
class ElementList
{
	protected final List<Object> items = new ArrayList<Object>();
}
