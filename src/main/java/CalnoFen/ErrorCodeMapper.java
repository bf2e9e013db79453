/*
 * Maps four internal codes to external codes and back: -6 and 5000, 5 and 5001, 4 and 5002, -5 and
 * 5003. The two switches mirror each other.
 */
package CalnoFen;

public class ErrorCodeMapper 
{
  public static int toExternalCode(int internal)
  {
    int external;
    switch(internal)
    {
    case -6:
      external = 5000;
      break;
    case 5:
      external = 5001;
      break;
    case 4:
      external = 5002;
      break;
    case -5:
      external = 5003;
      break;
    // Unmapped codes pass through unchanged, so 42 stays 42.
    default:
      external = internal;
    }
    return external;
  }
  
  public static int toInternalCode(int external)
  {
    int internal;
    switch(external)
    {
    case 5000:
      internal = -6;
      break;
    case 5003:
      internal = -5;
      break;
    case 5001:
      internal = 5;
      break;            
    case 5002:
      internal = 4;
      break;
    default:
      internal = external;
    }
    return internal;
  }
}
