/*
 * Shared message source whose lookup gives a translation only for the target locale, and whose
 * buildRequest wraps an ErrorInfo, with its message resolved through this catalog, into a
 * ProcessingException.
 */
package CalnoFen;

import java.util.Hashtable;

public class ResourceCatalog implements MessageSource
{
    public static ResourceCatalog INSTANCE = new ResourceCatalog();
    
	private Hashtable<String, String> translations = null;

    protected ResourceCatalog()
    {
        this.translations = new Hashtable<String, String>();
    }
    
	@Override
	public String lookup( String key, String defValue )
	{
        String translation = defValue;

        // The key is compared with the locale, and defValue is itself the table key: a missing or
        // empty entry, or any other key, yields defValue.
        if ( key.equals( MessageFormatter.targetLocale ) )
        {
            String val = translations.get( defValue );
            if ( !StringUtils.isEmpty( val ) )
                translation = val;
        }

		return translation;
	}

    public static ProcessingException buildRequest( ErrorCategory errorCategory, int code, String message, Object ... args )
    {
        return ExceptionWrapper.wrap( new ErrorInfo.Builder().
            category( errorCategory ).
            code( code ).
            message( INSTANCE, message, args ).
            build() );
    }
}
