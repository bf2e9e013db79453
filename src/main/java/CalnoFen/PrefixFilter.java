/*
 * Column filter that drops columns by name prefix, reading context.children and writing the
 * remaining columns to context.cache.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

public class PrefixFilter
  implements ColumnFilter
{
  private String[] prefixes = null;
  
  public void setPrefixes(String[] prefixesArg)
  {
    prefixes = prefixesArg;
  }
  
  // Keeps only the columns whose name starts with none of the prefixes
  @Override
  public void apply(ServiceLookup context)
    throws Exception
  {
    // When no prefixes are set, the context is left untouched and cache keeps its previous value.
    if (prefixes == null) {
      return;
    }
    List remaining = new ArrayList();
    for (ColumnDescriptor column : context.children)
    {
      boolean match = false;
      // Matching is case-sensitive, and an empty prefix array keeps every column.
      for (String prefix : prefixes)
      {
        if (column.getName().startsWith(prefix))
        {
          match = true;
          break;
        }
      }
      if (!match) {
        remaining.add(column);
      }
    }
    context.cache = ((ColumnDescriptor[])remaining.toArray(new ColumnDescriptor[0]));
  }
}
