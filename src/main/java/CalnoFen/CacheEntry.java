package CalnoFen;

public class CacheEntry implements Cloneable
{
    private TextBuffer value = new TextBuffer();
    private TextBuffer metadata = new TextBuffer();
    private long timestamp = 0L;
    private boolean dirty = false;
    private TextBuffer key = new TextBuffer();

    public CacheEntry()
    {
        this.dirty = false;
        this.timestamp = 0L;
    }


    public String getKey()
    {
        return key.getText();
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
