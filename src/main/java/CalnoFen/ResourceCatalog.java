package CalnoFen;

import java.util.Hashtable;

public class ResourceCatalog implements StringTranslator
{
    public static ResourceCatalog INSTANCE = new ResourceCatalog();
    
	private Hashtable<String, String> translations = null;

    protected ResourceCatalog()
    {
        this.translations = new Hashtable<String, String>();
    }
    
	@Override
	public String translate( String key, String defValue )
	{
        String translation = defValue;

        if ( key.equals( CatalogKeys.DEFAULT ) )
        {
            String val = translations.get( defValue );
            if ( !TextUtil.isEmpty( val ) )
                translation = val;
        }

		return translation;
	}

    public static ProcessingException buildRequest( ErrorCategory errorCategory, int code, String message, Object ... args )
    {
        return ExceptionWrapper.fromError( new ErrorInfo.Builder().
            category( errorCategory ).
            code( code ).
            message( INSTANCE, message, args ).
            build() );
    }
}
