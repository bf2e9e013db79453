package CalnoFen;

class StringHelper2
{
    public static String resolve(String baseUri, String relativeUri)
    {
        return OidTable.lookup(baseUri, relativeUri);
    }
}
