/*
 * Compares strings without regard to case and maps hash algorithm names or dotted object
 * identifiers to one canonical lower-case name. normalizeHashName first lower-cases its input
 * through toLowerRoot and then matches it. For example, "SHA-256", "sha256" and its identifier all
 * yield "sha-256". Null or empty input yields an empty string, and any unlisted name throws
 * EdiParseException with code 1099.
 */
package CalnoFen;

import java.util.Locale;

class HashNames
{
    /**
     * Fixed locale, so that lower-casing names does not follow the JVM default locale, where rules
     * such as the Turkish dotted and dotless i would break the matches below.
     */
    private static final Locale ROOT_LOCALE = new Locale("");
    
    /**
     * Passes a null locale, which takes the plain String.equalsIgnoreCase path.
     */
    public final static boolean equalsIgnoreCase(final String s1, final String s2)
    {
    	return HashNames.equalsIgnoreCase(s1, s2, null);
    }

    /**
     * Compares ignoring case; with a locale, both the lower-case and the upper-case forms are compared.
     */
    public final static boolean equalsIgnoreCase(final String s1, final String s2, final Locale locale)
    {

        // Two nulls count as equal, and a null never equals a non-null string.
        if (s1 == null || s2 == null)
    		return s1==null && s2==null;
    	
        // Strings of differing length are rejected before any case mapping is tried.
        if (s1.length() != s2.length())
    		return false;
    	
        if (locale==null)
            return s1.equalsIgnoreCase(s2);

    	// Exact matches return at once, before the locale conversions.
    	if (s1.equals(s2))
    		return true;

        String s1_ins = s1.toLowerCase(locale);
        String s2_ins = s2.toLowerCase(locale);

        if (s1_ins.equals(s2_ins))
        	return true;

    	// compare the upper-case forms as well
        s1_ins = s1_ins.toUpperCase(locale);
        s2_ins = s2_ins.toUpperCase(locale);
        return s1_ins.equals(s2_ins);
    }
    
    /**
     * Returns null for null input instead of throwing.
     */
    public final static String toLowerRoot(String s)
    {
        if(s != null)
        {
    	    return s.toLowerCase(ROOT_LOCALE);
        }
        return null;
    }


    static public String normalizeHashName(String hashName)
    {
        String hashNameOut = null;
        // Null is treated as empty, so the result is "" rather than an exception.
        if (hashName == null)
        {
            hashName = "";
        }
        hashName = toLowerRoot(hashName);
        if(hashName.equals(""))
        {
            hashNameOut = "";
        }
        else if(hashName.equals("sha1") || hashName.equals("sha-1") ||
                hashName.equals("1.3.14.3.2.26"))
        {
            hashNameOut = "sha1";
        }
        else if(hashName.equals("md5") || hashName.equals("1.2.840.113549.2.5"))
        {
            hashNameOut = "md5";
        }
        else if(hashName.equals("sha-256") || hashName.equals("sha256") ||
                hashName.equals("2.16.840.1.101.3.4.2.1"))
        {
            hashNameOut = "sha-256";
        }
        else if(hashName.equals("sha-384") || hashName.equals("sha384") ||
                hashName.equals("2.16.840.1.101.3.4.2.2"))
        {
            hashNameOut = "sha-384";
        }
        else if(hashName.equals("sha-512") || hashName.equals("sha512") ||
                hashName.equals("2.16.840.1.101.3.4.2.3"))
        {
            hashNameOut = "sha-512";
        }
        else if(hashName.equals("sha-224") || hashName.equals("sha224") ||
                hashName.equals("2.16.840.1.101.3.4.2.4"))
        {
            hashNameOut = "sha-224";
        }
        else
        {
            // Every name not listed above ends here.
            throw new EdiParseException(1099, "Unsupported hash algorithm.");
        }
        return hashNameOut;
    }
    
}
