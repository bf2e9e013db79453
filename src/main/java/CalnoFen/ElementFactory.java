/*
 * Turns a parsed script element into its statement handler by matching the element's keyword
 * against each handler class's alias set in a fixed order. Before matching, an element that
 * already has a handler is skipped and a name without a known prefix is rejected. The new handler
 * is stored on the element and, when the parent's handler is a NodeValidator, the element is added
 * to it as a child. So a parent must be created before its children for them to be registered with
 * it. Keywords that match nothing raise a ConditionException tagged "rsb:parse".
 */
package CalnoFen;

import java.util.Enumeration;

/**
 * 语法树节点工厂
 */
public class ElementFactory {

    /**
     * 创建节点
     */
    public static StatementVisitor createElement(Element element) throws ConditionException {
        // The result is held as Object and cast to StatementVisitor only once a branch has chosen
        // it.
        Object result = null;
        String kwd = element.getKeyword();

        // A second call for the same element returns null rather than the existing handler, and it
        // does not register the element with its parent again.
        if (element.handler != null) {
            return null;
        }

        // The prefix test runs on the element name before any alias lookup, so an unprefixed name
        // fails here even if its keyword would match a set below.
        if (!NameSet.hasKnownPrefix(element.getName())) {
            throw new ConditionException(
                    "rsb:parse", "Could not recognize the keyword '" + element.getName() + "'. " +
                            "Please verify the keyword name.", element
            );
        }

        // Order matters: the first alias set that matches wins, so a keyword found in two sets
        // goes to the earlier class.
        if (InfoScriptNode.KEYWORD_ALIASES.matchesAlias(kwd)) {
            result = new InfoScriptNode(element);
        } else if (SetElement.KEYWORDS.matchesAlias(kwd)) {
            result = new SetElement(element);
        } else if (SetCommand.commandNames.matchesAlias(kwd)) {
            result = new SetCommand(element);
        } else if (SetCodeCommand.SET_NAMES.matchesAlias(kwd)) {
            result = new SetCodeCommand(element);
        } else if (CallElement.KEYWORDS.matchesAlias(kwd)) {
            result = new CallElement(element);
        } else if (CheckCondition.KEYWORDS.matchesAlias(kwd)) {
            result = new CheckCondition(element);
        } else if (EnumerationTag.enumConfig.matchesAlias(kwd)) {
            result = new EnumerationTag(element);
        } else if (FirstElement.FIRST_NODE.matchesAlias(kwd)) {
            result = new FirstElement(element);
        } else if (LastElement.KEYWORDS.matchesAlias(kwd)) {
            result = new LastElement(element);
        } else if (DefaultElement.KEYWORDS.matchesAlias(kwd)) {
            result = new DefaultElement(element);
        } else if (MapElement.KEYWORDS.matchesAlias(kwd)) {
            result = new MapElement(element);
        } else if (UnsetElement.KEYWORDS.matchesAlias(kwd)) {
            result = new UnsetElement(element);
        } else if (IncludeTag.descriptor.matchesAlias(kwd)) {
            result = new IncludeTag(element);
        } else if (ThrowElement.KEYWORDS.matchesAlias(kwd)) {
            result = new ThrowElement(element);
        } else if (FeedCache.CACHE_TYPE.matchesAlias(kwd)) {
            result = new FeedCache(element);
        } else if (SelectElement.KEYWORDS.matchesAlias(kwd)) {
            result = new SelectElement(element);
        } else if (AttributeSelector.ELEMENT_NAMES.matchesAlias(kwd)) {
            result = new AttributeSelector(element);
        } else if (CatchElement.KEYWORDS.matchesAlias(kwd)) {
            result = new CatchElement(element);
        } else if (Action.KEYWORDS.matchesAlias(kwd)) {
            result = new Action(element);
        } else if (EqualsRule.ALIASES.matchesAlias(kwd)) {
            result = new EqualsRule(element);
        } else if (ExistsCondition.EXIST_OPERATORS.matchesAlias(kwd)) {
            result = new ExistsCondition(element);
        } else if (NotEqualsCondition.KEYWORDS.matchesAlias(kwd)) {
            result = new NotEqualsCondition(element);
        } else if (NullCondition.KEYWORDS.matchesAlias(kwd)) {
            result = new NullCondition(element);
        } else if (ConditionRule.names.matchesAlias(kwd)) {
            result = new ConditionRule(element);
        } else if (ValidateElement.KEYWORDS.matchesAlias(kwd)) {
            result = new ValidateElement(element);
        } else if (FinallyElement.TAG.matchesAlias(kwd)) {
            result = new FinallyElement(element);
        } else if (TryElement.KEYWORDS.matchesAlias(kwd)) {
            result = new TryElement(element);
        } else if (PrintAction.names.matchesAlias(kwd)) {
            result = new PrintAction(element);
        } else if (BreakElement.KEYWORDS.matchesAlias(kwd)) {
            result = new BreakElement(element);
        } else if (RenderElement.KEYWORDS.matchesAlias(kwd)) {
            result = new RenderElement(element);
        } else if (RssFeedElement.PUSH_NAME.matchesAlias(kwd)) {
            // Tracks whether any attribute name marks the push as an operation call.
            boolean found = false;
            
            // 任一属性名以 "op" 开头时改用 CallElement 处理
            Enumeration args = element.attributes.elements();
            while (args.hasMoreElements()) {
                // The name is lowercased first, so "Operation" or "OPX" both count, while "top"
                // does not because only the start is checked.
                if (((XmlAttribute) args.nextElement()).getName().toLowerCase().startsWith("op")) {
                    found = true;
                    break;
                }
            }

            if (found) {
                CallElement statement = new CallElement(element);
                // With the flag on, CallElement handles the element in operation mode in place of
                // the feed handler.
                statement.setOperationMode(true);
                result = statement;
            } else {
                result = new RssFeedElement(element);
            }
        } else if (RedirectElement.KEYWORDS.matchesAlias(kwd)) {
            result = new RedirectElement(element);
        } else if (ContinueElement.continueType.matchesAlias(kwd)) {
            result = new ContinueElement(element);
        } else if (LogElement.KEYWORDS.matchesAlias(kwd)) {
            result = new LogElement(element);
        } else if (ScriptElement.KEYWORDS.matchesAlias(kwd)) {
            result = new ScriptElement(element);
        } else if (LibraryImportTag.TAG_NAMES.matchesAlias(kwd)) {
            result = new LibraryImportTag(element);
        } else if (IncludeElement.KEYWORDS.matchesAlias(kwd)) {
            result = new IncludeElement(element);
        } else if (SessionConfig.getSessionCache().containsKey(kwd)) {
            result = new GenericElement(element);
        } else {
            // Unlike the prefix check above, this message quotes the keyword rather than the
            // element name.
            throw new ConditionException(
                    "rsb:parse", "Could not recognize the keyword '" + kwd + "'. " +
                            "Please verify the keyword name.", element
            );
        }

        // Once stored, the handler makes later calls for this element stop at the null check
        // above.
        element.handler = (StatementVisitor) result;

        // A parent with no handler yet, or whose handler is not a NodeValidator, leaves the child
        // unregistered.
        if (
                element.getParent() != null &&
                element.getParent().handler instanceof NodeValidator
        ) {
            ((NodeValidator) element.getParent().handler).addChild(element);
        }

        return (StatementVisitor) result;
    }
}
