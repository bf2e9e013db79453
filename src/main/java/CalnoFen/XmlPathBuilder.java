/*
 * Builds a tree of PathNode objects from slash-separated paths with index predicates, and writes
 * the tree out through toString. addTypedPath first cleans up numeric strings, and may expand a
 * value that looks like JSON into sub-paths through JsonNavigator and addJsonNode, which call back
 * into addTypedPath for each leaf. It then walks the path segments, finding or creating nodes
 * under the root list and handing [n] predicates to addIndexedNodes. The currentNode field is the
 * walking cursor shared by these methods; it is reset to null at the end of each add and on error,
 * so adds must not overlap. removeExisting repeats the walk with a local cursor and only clears
 * nodes.
 */
package CalnoFen;

import java.util.Vector;

public class XmlPathBuilder {
    /**
     * Root nodes; each path's first segment is matched by name against these.
     */
    private Vector nodes;
    /**
     * Cursor shared by addTypedPath and addIndexedNodes during one walk; null between calls.
     */
    private PathNode currentNode;
    /**
     * When set, Row segments in a path are rewritten as index predicates on the parent segment.
     */
    protected boolean rowWrapped = false;
    protected boolean pretty = true;
    /**
     * When set, values of default type that start with { or [ are parsed as JSON and stored as
     * sub-paths.
     */
    protected boolean jsonStrings = false;
    /**
     * When set, an existing node with children is cleared before a new value is written over it.
     */
    protected boolean replaceExisting = false;
    private StringBuilder output = new StringBuilder();
    private char quoteChar = '"';
    private String rootName = "";
    private char pathSeparator = '/';
    private boolean escapeSlashes = true;
    protected StringBuilder buffer = new StringBuilder(1024);
    protected Vector<Integer> valueTypes = new Vector<Integer>();
    
    public XmlPathBuilder()
        {
        nodes = new Vector();
        }
    
    public void setPretty(boolean b)
        {
            pretty = b;
        }

        public void setRowWrapped(boolean b)
        {
            rowWrapped = b;
        }
        
        public void addPath(String xpath, String value) throws ProcessingException
        {
            addTypedPath(xpath, value, PathNode.VALUE_DEFAULT);
        }

        public void addTypedPath(String xpath, String value, int valueType) throws ProcessingException
        {

            try
            {
                String normalizedValue = null;

                // A null or empty value skips cleanup, which leaves normalizedValue null and
                // isJsonValue false.
                if (!StringUtils.isEmpty(value) ) 
                    {
                    // if it's converting string to number, then the string may have , or . for decimal places. Need to make consistent
                    if ((valueType == PathNode.VALUE_NUMBER) && value.contains(","))
                        // , is only a group delimiter here, so remove them all
                        value = value.replace(",", "");
                    else
                        if ((valueType == PathNode.VALUE_LOCALE_NUMBER) && value.contains(","))
                            {
                                // Examples: "1,234.5" has the comma first, so commas are removed
                                // to give "1234.5". "1.234,5" has the comma last, so dots are
                                // removed and then the comma becomes a dot, giving "1234.5". With
                                // no dot, indexOf(".") is -1, so "12,5" becomes "12.5", and
                                // "1,234" becomes "1.234".
                                if (value.indexOf(",") < value.indexOf("."))
                                    // the , comes before the ., so . is the decimal place and , the group delimiter
                                    value = value.replace(",", "");
                                else
                                    { // the , comes after the . (or there is no .), so , is the decimal place and . the delimiter, so switch both
                                        value = value.replace(".", "").replace(",", ".");

                                    }

                            }
                    // Only normalizedValue is trimmed; value keeps any surrounding whitespace and
                    // is what a non-JSON leaf stores.
                    normalizedValue = value.trim();
                    }

                
                
                // JSON is detected only by the first character after trimming.
                boolean isJsonValue = !StringUtils.isEmpty(normalizedValue) && (normalizedValue.charAt(0) == '{' || normalizedValue.charAt(0) == '[');

                
                if (jsonStrings && (valueType == PathNode.VALUE_DEFAULT) && isJsonValue)
                    {
                    
                    
                    // The old subtree is cleared before the new JSON is expanded, so old keys do
                    // not mix with new ones.
                    if (replaceExisting)
                        removeExisting(xpath);
                    // "[]" and "{}" are not parsed; they fall through and are stored as literal
                    // leaf values.
                    if (normalizedValue.equals("[]") == false && normalizedValue.equals("{}") == false) {                        
                        JsonNavigator json = new JsonNavigator();
                        json.setConfig("StringProcessingOptions=1");
                        // JsonNavigator gets the untrimmed value.
                        json.setInput(value);
                        json.parse();
                        // Each JSON leaf is added by its own recursive call, so the segment walk
                        // below is skipped here.
                        addJsonNode(json, "$", xpath);
                        return;
                    }
                    }
                String path = XPathUtil.normalize(xpath);
                if (rowWrapped)
                    {
                    // drop the Row wrapper: /Row[n] becomes [n], a bare /Row becomes [0]
                    path = StringUtils.replace(path, pathSeparator + "Row[", "[");
                    // "Row[" is replaced first, so "/T/Row[2]/C" becomes "/T[2]/C" and a bare
                    // "/T/Row/C" becomes "/T[0]/C".
                    path = StringUtils.replace(path, pathSeparator + "Row", "[0]");
                    }
                String[] nodeNames = StringUtils.split(path, false, pathSeparator, true);
                

                for (int i = 0; i < nodeNames.length; i++)
                    {

                    String nodeName = nodeNames[i];
                    if (nodeName.equals(""))
                        // skip empty parts, e.g. from a leading or doubled separator
                        continue;
                    
                    // A segment that still holds the separator has it escaped with a backslash
                    // when escaping applies.
                    if (nodeName.indexOf(pathSeparator) >= 0)
                        {
                            if (escapeSlashes && (pathSeparator == '/'))
                                {
                            // escape the slash
                            nodeName = StringUtils.replace(nodeName, String.valueOf(pathSeparator), "\\" + pathSeparator);

                        }
                            }
                    boolean lastNode = i == nodeNames.length - 1;

                    // nodeNameRaw is the name without any predicate; -1 in indexes means no
                    // predicate. A "[" at position 0 is not taken as a predicate.
                    String nodeNameRaw = stripPredicate(nodeName);
                    int[] indexes = new int[]{-1};
                    if (nodeName.indexOf("[") > 0)
                        indexes = parsePredicateIndices(nodeName);
                    
                    // An indexed segment becomes an array; otherwise the last segment is a value
                    // and earlier ones are objects.
                    int nodeType = PathNode.TYPE_OBJECT;
                    if (indexes[0] >= 0)
                        nodeType = PathNode.TYPE_ARRAY;
                    else
                        nodeType = lastNode?PathNode.TYPE_VALUE:PathNode.TYPE_OBJECT;

                    // Segments before the last get an empty value. The last gets the trimmed text
                    // if it looks like JSON, otherwise the raw value, which may be null.
                    String finalValue = "";
                    if (lastNode)
                        {
                            if (isJsonValue)
                                finalValue = normalizedValue;
                        else
                            finalValue = value;
                        }
                    
                    

                    // The first segment is looked up among the roots and added as a new root if no
                    // root has that name.
                    if (currentNode == null)
                        {
                            for (Object oNode : nodes)
                                {
                                PathNode node = (PathNode) oNode;
                                if (node.getName().equals(
                                        nodeNameRaw))
                                    {
                                    currentNode = node;
                                    break;
                                    }
                                }
                            if (currentNode == null)
                                {
                                    currentNode = new PathNode(
                                            nodeType, nodeNameRaw, "");
                                    nodes.add(currentNode);

                                }
                            // An indexed root is forced to array type and filled by
                            // addIndexedNodes, which moves the cursor; continue skips the leaf
                            // handling below.
                            if (indexes[0] >= 0)
                                {
                                    currentNode.setType(PathNode.TYPE_ARRAY);


                                    addIndexedNodes(indexes, lastNode,
                                            nodeType, finalValue, valueType);
                                    continue;

                                }
                            if (lastNode)
                                {

                                // At root level, a node that already has children keeps them and
                                // does not take the value, whatever replaceExisting is set to.
                                if (currentNode.getChildren().size() == 0)
                                    {
                                        currentNode.setType(nodeType);
                                        currentNode.setValue(finalValue);
                                    }
                                }
                            else
                                currentNode.setType(PathNode.TYPE_OBJECT);

                        }
                    else
                        {

                        boolean found = false;
                        int foundIndex = -1;
                        // The first child with a matching name is used; later children with the
                        // same name are never reached.
                        for (int j = 0; !found && j < currentNode.getChildren().size(); j++)
                            {
                            PathNode node = currentNode.getChild(j);

                            if (node.getName().equals(
                                    nodeNameRaw))
                                {
                                found = true;
                                foundIndex = j;

                                }

                            }

                        if (!found)
                            {
                                // A new array child is attached, and addIndexedNodes then steps
                                // the cursor to the indexed element inside it.
                                if (nodeType == PathNode.TYPE_ARRAY)
                                    {
                                        PathNode arrayNode = new PathNode(PathNode.TYPE_ARRAY, nodeNameRaw, "");
                                        currentNode.addChild(arrayNode);
                                        currentNode = arrayNode;
                                        addIndexedNodes(indexes, lastNode,
                                                nodeType, finalValue, valueType);
                                    }
                                else
                                    {
                                        // The value and value type are stored only on the last
                                        // segment; earlier segments are created as empty objects.
                                        PathNode node = new PathNode(nodeType,
                                                nodeNameRaw, lastNode?finalValue:"", lastNode?valueType:PathNode.VALUE_DEFAULT);
                                        currentNode.addChild(node);
                                        currentNode = node;

                                    }
                            }
                        else
                            {

                            if (indexes[0] >= 0)
                                {

                                    currentNode = currentNode.getChild(foundIndex);
                                    addIndexedNodes(indexes, lastNode,
                                            nodeType, finalValue, valueType);
                                }
                            else {

                                currentNode = currentNode.getChild(foundIndex);
                                if (lastNode)
                                    {
                                        // A matching leaf takes the value only when it has no
                                        // children; when it has children, it is cleared and
                                        // overwritten only if replaceExisting is set.
                                        if (currentNode.getChildren().size() == 0)
                                            {
                                                currentNode.setType(nodeType);
                                                currentNode.setValue(finalValue);
                                            }
                                    else
                                        {
                                            if (replaceExisting)
                                                {
                                                    currentNode.clear();
                                                    currentNode.setType(nodeType);
                                                    currentNode.setValue(finalValue);
                                                    }
                                        
                                        }
                                    }
                                else
                                    {
                                        // A value node that the path continues below is turned
                                        // into an object, so children can be attached.
                                        if (currentNode.getType() == PathNode.TYPE_VALUE)
                                            currentNode.setType(PathNode.TYPE_OBJECT);
                                        
                                    }
                                }

                            }

                        }

                    }
                // The cursor is reset so the next path starts from the roots.
                currentNode = null;
            }
        catch (ProcessingException e)
        {
            // The cursor is also reset on failure, then the error is re-thrown as error 327684
            // with its detail.
            currentNode = null;
            throw ExceptionWrapper.wrap(e,
                                new ErrorInfo(ErrorCategory.DATA_SOURCE, 327684, "Error adding XPath: " + e.getDetail()));
            
        }
            

        }

        public void clearAll() throws ProcessingException
        {
            // Each root is cleared before the list is emptied; rootName and the output buffer are
            // reset as well.
            for (int i = 0 ; i < nodes.size(); i++)
                {
                    PathNode oNode = (PathNode) nodes.get(i);
                    oNode.clear();
                }


            nodes.clear();
            currentNode = null;
            rootName = null;
            output.setLength(0);
        }

        /**
         * Repeats addTypedPath's Row rewrite and segment parsing, but never creates nodes. It
         * returns quietly as soon as a name or index is not found, and clears only the node
         * reached at the last segment.
         */
        private void removeExisting(String xpath) throws ProcessingException {
            String path = XPathUtil.normalize(xpath);
            if (rowWrapped)
            {
            path = StringUtils.replace(path, pathSeparator + "Row[", "[");
            path = StringUtils.replace(path, pathSeparator + "Row", "[0]");
            }
            String[] nodeNames = StringUtils.split(path, false, pathSeparator, true);


            
            PathNode currentNode = null;
            for (int i = 0; i < nodeNames.length; i++)
            {

            String nodeName = nodeNames[i];
            if (nodeName.equals(""))
                // skip empty parts, e.g. from a leading or doubled separator
                continue;
            
            if (nodeName.indexOf(pathSeparator) >= 0)
                {
                if (escapeSlashes && (pathSeparator == '/'))
                    {
                // escape the slash
                nodeName = StringUtils.replace(nodeName, String.valueOf(pathSeparator), "\\" + pathSeparator);

            }
                }
            boolean lastNode = i == nodeNames.length - 1;

            String nodeNameRaw = stripPredicate(nodeName);
            int[] indexes = new int[]{-1};
            if (nodeName.indexOf("[") > 0)
                indexes = parsePredicateIndices(nodeName);
            
            if (currentNode == null)
                {
                for (Object oNode : nodes)
                    {
                    PathNode node = (PathNode) oNode;
                    if (node.getName().equals(
                            nodeNameRaw))
                        {
                        currentNode = node;
                        break;
                        }
                    }
                if (currentNode == null)
                    // didn't find node, so return, nothing to delete
                    return;
                if (indexes[0] >= 0)
                    {
                    for (int k = 0; k < indexes.length; k++)
                        {
                        // An index at or past the child count means the element does not exist, so
                        // nothing is removed.
                        if (indexes[k] >= currentNode.getChildren().size())
                            // didn't find it, so return, nothing to remove
                            return;
                        currentNode = currentNode.getChild(indexes[k]);
                        }
                    }
                }
            else
                {

                boolean found = false;
                int foundIndex = -1;
                for (int j = 0; !found && j < currentNode.getChildren().size(); j++)
                    {
                    PathNode node = currentNode.getChild(j);

                    if (node.getName().equals(
                            nodeNameRaw))
                        {
                        found = true;
                        foundIndex = j;

                        }

                    }

                if (!found)
                    // didn't find it, so return, nothing to delete
                    return;
                else
                    {

                    currentNode = currentNode.getChild(foundIndex);
                    if (indexes[0] >= 0)
                        {
                        for (int k = 0; k < indexes.length; k++)
                            {
                            if (indexes[k] >= currentNode.getChildren().size())
                                // didn't find it, so return, nothing to remove
                                return;
                            currentNode = currentNode.getChild(indexes[k]);
                            }
                        }
                    }
                }

            if (lastNode)
                currentNode.clear();
            }
        }
    
    /**
     * Walks the JSON tree from jsonXpath. Array children map to xpath[i], and object members map
     * to xpath/key with the key escaped. For example, {"a":[1,2]} under "/r" adds "/r/a[0]" and
     * "/r/a[1]" as numbers. An empty array or object is added as the literal "[]" or "{}".
     */
    private void addJsonNode(JsonNavigator json, String jsonXpath, String xpath) throws ProcessingException {
        
        // selection types: 1 = array, 0 = object, anything else is a value
        json.select(jsonXpath);
        int childCount = json.getChildCount();
        if (childCount == 0) {
            if (json.getSelectionType() == 1)
                addPath(xpath, "[]");
            else if (json.getSelectionType() == 0)
                addPath(xpath, "{}");    
        }
        for (int i = 0; i < childCount; i++) {
            if (json.getSelectionType() == 1) {
                // handle as subnodes
                String childJsonXpath = jsonXpath + ".[" + i + "]";
                json.select(childJsonXpath);
                if (json.getSelectionType() == 1 || json.getSelectionType() == 0)
                    addJsonNode(json, childJsonXpath, xpath + "["+i + "]");
                else {
                    // Leaves are added with their mapped type rather than the default, so a string
                    // leaf that starts with { is not parsed again.
                    addTypedPath(xpath + "["+i + "]", json.getSelectionValue(), mapValueType(json.getSelectionType()));
                    
                    
                }
                
            }
            else if (json.getSelectionType() == 0) {
                json.select(jsonXpath + ".[" + i + "]");
                String childJsonXpath = jsonXpath + "." + json.getSelectionKey();
                String key = NameEscape.escape(json.getSelectionKey(), pathSeparator, true);
                                
                if (json.getSelectionType() == 1 || json.getSelectionType() == 0)
                    addJsonNode(json, childJsonXpath, xpath + pathSeparator + key);
                else {
                    addTypedPath(xpath + pathSeparator + key, json.getSelectionValue(), mapValueType(json.getSelectionType()));
                }
                }
                
            // select changes the navigator's current position, so the parent is selected again
            // before the next loop test reads its type.
            json.select(jsonXpath);    
        }                
        
        
    }
    
    /**
     * Maps JSON selection types to PathNode value types; any code not listed maps to the default
     * type.
     */
    private int mapValueType(int type) {
        switch(type) {
        case 2:
            return PathNode.VALUE_STRING;
        case 3:
            return PathNode.VALUE_NUMBER;
        case 4:
            return PathNode.VALUE_BOOLEAN;    
        case 5:
            return PathNode.VALUE_NULL;
       default:
            return PathNode.VALUE_DEFAULT;    
    }
        
    }
    
    /**
     * Adds null-valued placeholders until the node has count children; for example, count 3 on an
     * empty array adds elements 0 to 2.
     */
    private void padChildren(PathNode node, int count, int nodeType) throws ProcessingException {
        
        for (int i = node.getChildren().size(); i < count; i++) 
            node.addChild(new PathNode(nodeType, "", null, PathNode.VALUE_NULL));
    }
    /**
     * Moves the cursor through one or more index levels, e.g. [1][0], padding each array so the
     * requested index exists and stepping into the element at that index.
     */
    private void addIndexedNodes(int[] indexes, boolean lastNode, int nodeType,
            String value, int valueType) throws ProcessingException {
        PathNode newNode = null;

        
        // A node that is not yet an array keeps its old content as element 0: a value is copied
        // into a value element, and an object's children go into an object element.
        if (currentNode.getType() != PathNode.TYPE_ARRAY)
            {
                PathNode newLastNode = null;
                if (currentNode.getType() == PathNode.TYPE_VALUE)
                    {
                        newLastNode = new PathNode(PathNode.TYPE_VALUE, "", currentNode.getValue(), currentNode.getValueType());
                    }
                else
                    {
                        newLastNode = new PathNode(PathNode.TYPE_OBJECT, "",  "", PathNode.VALUE_DEFAULT, currentNode.getChildren(), false);
                        
                    }
                currentNode.setType(PathNode.TYPE_ARRAY);
                currentNode.clear();
                currentNode.addChild(newLastNode);
        }
        // make sure the correct number of children exist. Pad out missing elements
        for (int j = 0; j < indexes.length; j++)
            {
            if (lastNode)
                padChildren(currentNode, indexes[j], (j == indexes.length - 1)?PathNode.TYPE_VALUE:nodeType);
            else
                padChildren(currentNode, indexes[j], (j == indexes.length - 1)?PathNode.TYPE_OBJECT:nodeType);

            // After padding, an index equal to the child count means the element is new and is
            // appended; a smaller index steps into an existing element.
            if (indexes[j] == currentNode.getChildren().size())
                {
                if (j == indexes.length - 1)
                    {
                    if (lastNode)
                        {
                            // A leaf element is created only for a non-null value or an explicit
                            // null type; otherwise the cursor stays on the array.
                            if (value != null || valueType == PathNode.VALUE_NULL)
                                newNode = new PathNode(PathNode.TYPE_VALUE, "", value, valueType);
                        }
                    else
                    newNode = new PathNode(PathNode.TYPE_OBJECT,
                                "", "");
                    }
                else
                    // create arrays if indexing at intermediate levels
                    newNode = new PathNode(
                            nodeType, "", "");

                
        
                
                if (newNode != null)
                    {
                        currentNode.addChild(newNode);

                    // always move into the new node to add the next value into for the next cycle around
                        
                        currentNode = newNode;
                    }
                }
            else
                {
                // An existing leaf element takes the value only when it has no children;
                // intermediate elements are forced to array type and the last non-leaf element to
                // object type.
                currentNode = currentNode.getChild(indexes[j]);
                if (j == indexes.length - 1)
                    {
                    if (lastNode)
                        {
                            if (currentNode.getChildren().size() == 0)
                                {
                                    currentNode.setType(PathNode.TYPE_VALUE);
                                    currentNode.setValue(value);
                                    currentNode.setValueType(valueType);
                                }
                        }
                    else
                        currentNode.setType(PathNode.TYPE_OBJECT);
                    
                    }
                else
                    currentNode.setType(PathNode.TYPE_ARRAY);

                }
            }
    }
    /**
     * Splits on ']' and parses the text after each piece's first '['. For example, "a[2][1]" gives
     * [2, 1]. Any exception while parsing is reported as error 327684 naming the path. A segment
     * with no ']' gives [-1].
     */
    private int[] parsePredicateIndices(String nodeName) throws ProcessingException{
        int[] indexes;
        if (nodeName.indexOf("]") > 0)
            {
            String[] indexArray = StringUtils.split(nodeName, true, ']', true);
            indexes = new int[indexArray.length];
            for (int i = 0; i < indexArray.length; i++)
                {
                try {
                 int first = indexArray[i].indexOf("[");
                indexes[i] = StringUtils.toInt(indexArray[i].substring(first + 1));
                } catch (Exception e) {
                throw ExceptionWrapper.wrap(new ErrorInfo(ErrorCategory.DATA_SOURCE, 327684, "Illegal XPath, predicate only supports indicies. XPath=" + nodeName));
                }
                }
            }
        else
            {
            indexes = new int[]{-1};
            }
        return indexes;
        }

    /**
     * Returns the text before the first '['; for example, "item[3]" gives "item".
     */
    private String stripPredicate(String nodeName) {
        String nodeNameRaw;
        int first = nodeName.indexOf("[");
        if (first >= 0)
            nodeNameRaw = nodeName.substring(0, first);
        else
            nodeNameRaw = nodeName;
        return nodeNameRaw;
        }

    @Override
    public String toString() {
        // output is rebuilt on every call.
        output.setLength(0);
        boolean quoteCharSpecified = (quoteChar != '\"');

        // A non-default quote character is set on every node in the tree; with the default, only
        // the roots are set.
        if (quoteCharSpecified)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
            PathNode node = (PathNode) nodes.get(i);
            applyQuoteRecursive(node);
            node.writeTo("", output, pretty);
            }
        }
        else
        {
            for (int i = 0; i < nodes.size(); i++)
            {
            PathNode node = (PathNode) nodes.get(i);
            node.setQuoteChar(quoteChar);
            node.writeTo("", output, pretty);
            }
        }

        String result = output.toString();

        // Output that is only an empty array or object is returned as an empty string.
        if ("[]".equals(result) || "{}".equals(result))
        {
            result = "";
        }

        return result;
        }

        private void applyQuoteRecursive(PathNode node)
        {
            node.setQuoteChar(quoteChar);
            for (PathNode child : node.getChildren())
        {
            applyQuoteRecursive(child);
            }
        }
    
}
