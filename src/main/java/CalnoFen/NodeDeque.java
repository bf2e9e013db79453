package CalnoFen;

/**
 * A linked list of child nodes.
 */
class NodeDeque extends TreeNode
{
    private TreeNode head;
    private TreeNode tail;
    private int size;

    public NodeDeque()
    {
        head = null;
        tail = null;
        size = 0;
    }

    // Number of nodes in the collection
    @Override
    public int getChildCount()
    {
        return size;
    }

    // Return current head of collection
    @Override
    public TreeNode getFirstChild()
    {
        return head;
    }

    // Return current tail of collection
    @Override
    public TreeNode getLastChild()
    {
        return tail;
    }

    @Override
    public int getNodeType()
    {
        return 0;
    }

    // Set the parent to be this collection and append the node
    @Override
    public void appendChild(TreeNode oNode)
    {
        oNode.setParent(this);
        insertAfter(tail, oNode);
    }

    // Start the collection with the node for index 1, otherwise append it
    @Override
    public void addChild(TreeNode oNode, int iIndex)
    {
        oNode.setParent(this);
        if(iIndex == 1)
        {
            head = oNode;
            tail = oNode;
            size = 1;
        } else
        {
            appendChild(oNode);
        }
    }

    // Insert a node into the queue after specified node
    private void insertAfter(TreeNode oSiblingNode, TreeNode oNode)
    {
        size++;
        if(head == null || tail == null || oSiblingNode == null)
        {
            prepend(oNode);
        } else
        {
            TreeNode oNext = oSiblingNode.getNext();
            oSiblingNode.setNext(oNode);
            oNode.setNext(oNext);
            if(oNext == null)
                tail = oNode;
        }
    }

    // Insert a node into the queue as first node
    private void prepend(TreeNode oNode)
    {
        TreeNode oOldhead = head;
        if(oOldhead == null)
        {
            head = oNode;
            tail = oNode;
            oNode.setPrevious(null);
            oNode.setNext(null);
        } else
        {
            oNode.setNext(oOldhead);
            oNode.setPrevious(null);
            oOldhead.setPrevious(oNode);
            head = oNode;
        }
    }
}
