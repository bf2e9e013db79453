/*
 * Holds three public strings; getRawOrEmpty supplies "" as raw's default.
 */
package CalnoFen;

public class TextValue
{
    public String first;
    public String second;
    public String raw;

    public String getRawOrEmpty()
    {
        return StringUtils.defaultIfEmpty(raw, "");
    }
}
