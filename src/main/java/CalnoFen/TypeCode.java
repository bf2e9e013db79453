package CalnoFen;

/**
 * Pairs a type code with its corresponding Java class.
 */
public class TypeCode 
{
    /**
     * The type code.
     */
    public final int code;

    /**
     * Corresponding Java base type.
     */
    public final Class type;

    /**
     * Constructs and initializes a type.
     *
     * @param t The type code.
     * @param c The corresponding Java base type.
     */
    public TypeCode(int t, Class c) 
    {
        code = t;
        type = c;
    }
    /**
     * Type code 0 without a Java type.
     */
    public static TypeCode DEFAULT_KIND = new TypeCode(0, null);
    
    /**
     * Type code 1 without a Java type.
     */
    public static TypeCode ALTERNATE_KIND = new TypeCode(1, null);
}
