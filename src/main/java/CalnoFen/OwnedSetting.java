/*
 * Holds a result column's display settings (name, alias, visibility, tooltip) plus a reference to
 * the owning column, which can be replaced later.
 */
package CalnoFen;

public class OwnedSetting
{
    private ResultColumn owner = null;
    /**
     * displayName starts as an empty string, while alias and tooltip start as null until assigned.
     */
    public String displayName = "";
    public String alias;
    public boolean visible = true;
    public String tooltip;

    public OwnedSetting(ResultColumn owner)
    {
        this.owner = owner;
    }

    public ResultColumn getOwner()
    {
        return owner;
    }

    public void setOwner(ResultColumn aOwner)
    {
        owner = aOwner;
    }
}
