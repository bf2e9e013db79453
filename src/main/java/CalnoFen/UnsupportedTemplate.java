/*
 * Placeholder ConnectionHandler that supports nothing: the constructor, handle, validate and
 * loadFromStream each throw a RequestException with code rsb:rich_template. Because the
 * constructor always throws, no instance is ever produced, so getHandler's null is never reached
 * through an object.
 */
package CalnoFen;

import java.io.InputStream;

class UnsupportedTemplate implements ConnectionHandler
{
    public UnsupportedTemplate( String templatePath, String templateData ) throws RequestException
    {
        throw new RequestException("rsb:rich_template", "Not supported in this edition.");
    }

    @Override
    public ScriptElement getHandler()
    {
        return null;
    }

    @Override
    public void handle(Context cmd) throws RequestException
    {
        throw new RequestException("rsb:rich_template", "Not supported in this edition.");
    }

    public void validate() throws RequestException {
            throw new RequestException("rsb:rich_template", "Not supported in this edition.");
    }

    public void loadFromStream(InputStream inputStream) throws RequestException {
        throw new RequestException("rsb:rich_template", "Not supported in this edition.");
    }

}
