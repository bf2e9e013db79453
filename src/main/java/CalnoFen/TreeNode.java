package CalnoFen;

import java.util.Vector;

/**
 * This wraps a ParseNode, creating an empty entry node when none is given.
 */
public class TreeNode extends AbstractValueHolder {
    
    private int offset = 0;
    private int limit = 0;
    private int maxRows = 0;
    private int skipRows = 0;

    public int index = -1;
    protected ParseNode node = null; // wrapped entry
    private ParseNode parent = null; // parent entry
    public boolean visible = true;
    private String label = "";
    private Vector children = new Vector();

    public TreeNode() {
        this(null, null, -1, "");
    }

    public TreeNode(ParseNode value, ParseNode top, int length, String whereAt) {
        if(value == null) {
            value = new ParseNode(top, "", "entry", "", "entry", new Vector(), new Vector(), -1, -1);
        }
        this.node = value;
        this.parent = top;
        this.index = length;
        if(whereAt.length() > 0) {
            this.visible = false;
        }
        this.label = whereAt;
    }
    
    /** Get the wrapped ParseNode. */
    public ParseNode getNode() {
        return this.node;
    }
    
    /** Clone this item. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
