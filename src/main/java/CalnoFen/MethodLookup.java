package CalnoFen;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A component class found in the {@link ComponentRegistry}: an operation, formatter or
 * compiled script class, and the way to find one of its methods.
 */
public class MethodLookup
{
  public final Class targetClass;

  public MethodLookup(Class targetClass)
  {
    this.targetClass = targetClass;
  }

  /** A public method with the given name (case-insensitive) whose parameters are all Strings, one per argument. */
  public Method findMethod(String name, String[] args)
  {
    int n = args == null ? 0 : args.length;
    Method[] methods = targetClass.getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      Method m = methods[i];
      if (!m.getName().equalsIgnoreCase(name) || m.getParameterCount() != n)
      {
        continue;
      }
      boolean strings = true;
      Class[] types = m.getParameterTypes();
      for (int k = 0; k < types.length; k++)
      {
        strings &= types[k] == String.class;
      }
      if (strings && Modifier.isPublic(m.getModifiers()))
      {
        return m;
      }
    }
    return null;
  }
}
