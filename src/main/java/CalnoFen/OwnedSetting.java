/*
 * Holds per-column display settings (name, alias, visibility, tooltip) and a replaceable reference
 * to the owning ColumnInfo3; visible starts as true and displayName as empty.
 */
package CalnoFen;

public class OwnedSetting
{
    private ColumnInfo3 owner = null;
    public String displayName = "";
    public String alias;
    public boolean visible = true;
    public String tooltip;

    public OwnedSetting(ColumnInfo3 owner)
    {
        this.owner = owner;
    }

    public ColumnInfo3 getOwner()
    {
        return owner;
    }

    public void setOwner(ColumnInfo3 aOwner)
    {
        owner = aOwner;
    }
}
