package CalnoFen;

/**
 * A linked list of child nodes.
 */
class NodeDeque extends LinkedNode
{
    private LinkedNode head;
    private LinkedNode tail;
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
    public LinkedNode getFirstChild()
    {
        return head;
    }

    // Return current tail of collection
    @Override
    public LinkedNode getLastChild()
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
    public void appendChild(LinkedNode oNode)
    {
        oNode.setParent(this);
        insertAfter(tail, oNode);
    }

    // Start the collection with the node for index 1, otherwise append it
    @Override
    public void addChild(LinkedNode oNode, int iIndex)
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
    private void insertAfter(LinkedNode oSiblingNode, LinkedNode oNode)
    {
        size++;
        if(head == null || tail == null || oSiblingNode == null)
        {
            prepend(oNode);
        } else
        {
            LinkedNode oNext = oSiblingNode.getNext();
            oSiblingNode.setNext(oNode);
            oNode.setNext(oNext);
            if(oNext == null)
                tail = oNode;
        }
    }

    // Insert a node into the queue as first node
    private void prepend(LinkedNode oNode)
    {
        LinkedNode oOldhead = head;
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
