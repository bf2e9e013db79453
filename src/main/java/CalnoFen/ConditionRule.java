/*
 * Implements a conditional statement element. The constructor turns the element's attributes into
 * expressions. visit tests the condition. When the test passes, visit runs each child's handler
 * and then applies any break or continue action; when it fails, visit runs the Action attached
 * through addChild. The test either evaluates an exp expression, with results kept in a static
 * cache shared by all instances, or checks an item or attribute from the context against operator,
 * optionally comparing it with value. enter and exit on the context bracket each visit, and errors
 * go to the context before being rethrown.
 */
package CalnoFen;

import java.util.Enumeration;

public class ConditionRule implements NodeValidator, StatementVisitor {
    /**
     * Shared by every instance. It is keyed by the evaluated exp text, so the same text from any
     * rule is parsed and evaluated once.
     */
    private static final ResultCache<String, Boolean> cache = new ResultCache<>();

    static final NameSet names = new NameSet("if", "rsb:if", "api:if", "arc:if");

    private String label = null;
    protected AttributeRef attrExpr;
    protected String action;
    /**
     * Filled by addChild with an Action child. visit runs it only when the test is false.
     */
    protected StatementVisitor nextStep;
    protected AttributeRef itemExpr;
    /**
     * Default when no operator attribute is given: the test holds when the target item or
     * attribute is present.
     */
    protected String operator = "notnull";
    protected AttributeRef valueExpr;
    protected AttributeRef expExpr;
    protected Element element;

    // Summary: Parameterless class constructor.
    public ConditionRule() {
        this.label = names.resolveName("");
    }

    // Summary: Class constructor.
    public ConditionRule(Element el) throws ConditionException {
        this.element = el;
        this.label = names.resolve(el);
        this.nextStep = null;
        int count = 0;
        Enumeration enumeration = this.element.attributes.elements();
        // Attribute names match case-insensitively. Any name other than attr, value, action, item,
        // operator and exp aborts construction with ConditionException.
        while (enumeration.hasMoreElements()) {
            XmlAttribute attr = (XmlAttribute) enumeration.nextElement();
            String name = attr.getName();
            String value = attr.getValue();
            if (name.equalsIgnoreCase("attr")) {
                this.attrExpr = new AttributeRef(value, this.element);
            } else if (name.equalsIgnoreCase("value")) {
                this.valueExpr = new AttributeRef(value, this.element);
            } else if (name.equalsIgnoreCase("action")) {
                this.action = value;
            } else if (name.equalsIgnoreCase("item")) {
                this.itemExpr = new AttributeRef(value, this.element);
            } else if (name.equalsIgnoreCase("operator")) {
                // Later checks compare operator against lowercase names such as "equalsignorecase"
                // and "notnull", so they see this normalized form.
                this.operator = StringUtils.normalize(value);
            } else if (name.equalsIgnoreCase("exp")) {
                this.expExpr = new AttributeRef(value, this.element);
            } else {
                throw new ConditionException(this.label, "Unknown attribute " + name + ".", this.element);
            }
            count++;
        }


        // At least one of attr or exp is required; item alone is not enough.
        if (this.attrExpr != null || this.expExpr != null) return;
        throw new ConditionException(this.label, "Attribute 'attr' or 'exp' must be specified for " + this.label + ".", this.element);
    }

    /**
     * String-equality operators are settled first. lessthan and greaterthan compare as doubles
     * when both sides parse, and fall back to String.compareTo otherwise. So "9" lessthan "10" is
     * true numerically, while "b" lessthan "ab" is false lexically. Any other operator, such as
     * null or notnull, returns false.
     */
    private boolean compare(String value1, String value2) {
        boolean result = false;
        if (this.operator.equals("equals")) {
            return value1.equals(value2);
        }


        if (this.operator.equals("equalsignorecase")) {
            return value1.equalsIgnoreCase(value2);
        }


        if (this.operator.equals("notequals")) {
            return !value1.equals(value2);
        }


        if (this.operator.equals("notequalsignorecase")) {
            return !value1.equalsIgnoreCase(value2);
        }


        try {
            double decimal1 = Double.parseDouble(value1);
            double decimal2 = Double.parseDouble(value2);
            if (this.operator.equals("lessthan")) {
                if (decimal1 < decimal2) {
                    result = true;
                }


                return result;
            }
            if (!this.operator.equals("greaterthan")) return result;


            if (decimal1 > decimal2) {
                result = true;
            }


            return result;
        } catch (Exception exception) {
            if (this.operator.equals("lessthan")) {
                if (value1.compareTo(value2) < 0) {
                    result = true;
                }


                return result;
            }
            if (!this.operator.equals("greaterthan")) return result;


            if (value1.compareTo(value2) > 0) {
                result = true;
            }


            return result;
        }
    }

    // Summary: Executes the statement element.
    // Parameter cxt: The runtime context for the executing request.
    @Override
    public void visit(Context cxt) throws ProcessingException {
        // Every enter is matched by exit in the finally block, even when a child or the action
        // throws.
        cxt.setLocation(this.element.lineNumber);
        cxt.enter(this);


        try {
            if (test(cxt)) {
                Enumeration enumeration = this.element.getChildren().elements();
                while (enumeration.hasMoreElements()) {
                    // Children without a handler are skipped. Action children never appear here
                    // because addChild removed them from the element.
                    StatementVisitor statement = (StatementVisitor) ((Element) enumeration.nextElement()).handler;
                    if (statement != null) {
                        statement.visit(cxt);
                    }
                }


                // The action applies only after all children ran and only when the test passed.
                // break raises CancelRequest, continue raises ContinueMisuseException, and any
                // other value is ignored.
                if (this.action != null) {
                    if (this.action.equalsIgnoreCase("break")) {
                        throw new CancelRequest(this.element);
                    }


                    if (this.action.equalsIgnoreCase("continue")) {
                        throw new ContinueMisuseException(this.element);
                    }
                }
            } else if (this.nextStep != null) {
                this.nextStep.visit(cxt);
            }
        } catch (ProcessingException exception) {
            // The error is reported to the context and then rethrown unchanged.
            cxt.handleError(this, exception);
            throw exception;
        } finally {
            cxt.exit(this);
        }


    }

    /**
     * Protected hook around the static evaluate, so a subclass can replace the test while keeping
     * visit.
     */
    protected boolean test(Context cxt) throws ProcessingException {
        return evaluate(this, cxt);
    }

    /**
     * When exp is set it decides alone, and attr, item, value and operator are ignored. A blank
     * exp yields false without parsing. Otherwise the target item and attribute are resolved from
     * the context and checked against operator.
     */
    public static boolean evaluate(ConditionRule rule, Context cxt) throws ProcessingException {
        boolean result = false;
        String attrname = null;
        EventPayload row = null;
        if (rule.expExpr != null) {
            String exp = rule.expExpr.evaluate(cxt);
            if (!StringUtils.isBlank(exp)) {
                Boolean[] bval = {false};
                // The key is the expression text after evaluation against the context, so
                // identical text from different rules reuses one stored result.
                if (cache.lookup(exp, bval)) {
                    result = bval[0];
                    return result;
                }


                ParsedExpression expr = null;
                try {
                    expr = ParsedExpression.parse(exp, 1);
                } catch (ExpressionException ex) {
                    throw new ConditionException(rule.getLabel(), "Cannot parse expression: " + exp + ". Error: " + StringUtils.describe(ex), rule.element);
                }


                if (expr != null) {
                    String sval = null;
                    try {
                        sval = expr.evaluate(null);
                    } catch (ExpressionException ex) {
                        throw new ConditionException(rule.getLabel(), "Failed to eval expression: " + exp + ". Error: " + StringUtils.describe(ex), rule.element);
                    }


                    // If toBoolean throws DateParseException, the result falls back to whether
                    // sval is non-blank.
                    try {
                        result = StringUtils.toBoolean(sval, false);
                    } catch (DateParseException e) {
                        result = !StringUtils.isBlank(sval);
                    }


                    cache.store(exp, Boolean.valueOf(result));
                }
            }
        } else {
            if (rule.itemExpr != null) {
                row = cxt.getItem(rule.itemExpr.evaluate(cxt));
            }


            if (rule.attrExpr != null) {
                int pos = -1;
                // A dotted attr splits at the first dot into item and attribute. For example,
                // "order.total" reads attribute total of item order and replaces any row found
                // through item. Without a dot, the attribute is read from the item's row, or from
                // the current item when no item was given.
                if ((pos = rule.attrExpr.evaluate(cxt).indexOf('.')) != -1) {
                    row = cxt.getItem(rule.attrExpr.evaluate(cxt).substring(0, pos));
                    attrname = rule.attrExpr.evaluate(cxt).substring(pos + 1);
                } else {
                    attrname = rule.attrExpr.evaluate(cxt);
                    if (rule.itemExpr == null) {
                        row = cxt.getCurrentItem();
                    }
                }
            }


            // A missing item allows only existence checks: null is true, notnull and hasvalue are
            // false, and any other operator throws.
            if (row == null) {
                if (rule.operator.equals("null")) {
                    result = true;
                } else if (rule.operator.equals("hasvalue")) {
                    result = false;
                } else if (rule.operator.equals("notnull")) {
                    result = false;
                } else {
                    String itemattr = "";
                    if (rule.itemExpr != null) {
                        itemattr = "Item " + rule.itemExpr.evaluate(cxt);
                    } else if (rule.attrExpr != null) {
                        itemattr = "Attribute " + rule.attrExpr.evaluate(cxt);
                    }

                    throw new ConditionException(rule.getLabel(), itemattr + " does not exist, only null and notnull operators can be evaluated.", rule.element);
                }


            } else if (attrname != null) {
                Object attr = null;
                int count = row.getAttrCount(attrname, true);
                String value = (rule.valueExpr != null) ? rule.valueExpr.evaluate(cxt) : null;
                // The comparison path runs whenever the attribute has a value and value was given,
                // whatever the operator. compare returns false for operators it does not handle,
                // so notnull with a value set gives false here.
                if (count > 0 && value != null) {
                    result = rule.compare(row.getAttrValue(attrname, true), value);
                } else if (rule.operator.equals("null")) {
                    if (count == 0) {
                        result = true;
                    }


                } else if (rule.operator.equals("notnull")) {
                    if (count > 0) {
                        result = true;
                    }


                } else if (rule.operator.equals("hasvalue")) {
                    // hasvalue needs a non-empty value, so an attribute present as "" is false
                    // here while notnull would be true.
                    String attrValue = row.getAttrValue(attrname, true);
                    if (attrValue != null && !attrValue.equals("")) {
                        result = true;
                    }


                } else {
                    // This branch is reached when the operator needs a comparison but there was no
                    // value or no attribute, and every path in it ends in ConditionException.
                    if (count > 1) {
                        throw new ConditionException(rule.getLabel(), "The attribute '" + attrname + "' has more than one value. It cannot be compared with a single value.", rule.element);
                    }


                    if (attr == null) {
                        throw new ConditionException(rule.getLabel(), "The attribute '" + attrname + "' does not exist.", rule.element);
                    }


                    throw new ConditionException(rule.getLabel(), "The value '" + rule.valueExpr + "' against which the attribute '" + attrname + "' was being compared evaluates to null.", rule.element);
                }


            } else if (rule.operator.equals("notnull")) {
                result = true;
            } else if (!rule.operator.equals("null")) {
                throw new ConditionException(rule.getLabel(), "Only null and notnull operators can be evaluated on items, attribute must be specifed for other operators.", rule.element);
            }
        }


        return result;
    }

    // Summary: Attaches a child element to this node.
    @Override
    public void addChild(Element nextElement) {
        // Action children are detached from the element so visit's child loop never runs them, and
        // are kept as nextStep instead. If several are added, the last one wins.
        if (nextElement.handler instanceof Action) {
            this.element.removeChild(nextElement);
            this.nextStep = (Action) nextElement.handler;
        }
    }

    // Summary: Gets the label of the element.
    public String getLabel() {
        return this.label;
    }
}
