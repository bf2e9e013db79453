/*
 * Builds a map of column aliases from equality join conditions against one table. For each
 * JoinPair with the EQUAL operator whose two sides are both ElementSpec, the side whose qualifier
 * matches the table's label (ignoring case) is keyed by its label and mapped to the other side.
 * All other visit methods do nothing, so only join visits change the map, which callers read
 * through getAliases after visiting.
 */
package CalnoFen;

import java.util.Hashtable;

final class AliasCollector implements SqlVisitor
{
    private Hashtable<String, ElementSpec> aliases = new Hashtable<String, ElementSpec>();
    private TableRef schema;

    public AliasCollector(TableRef schema) {
        this.schema = schema;
    }

    public Hashtable<String, ElementSpec> getAliases(){
        return aliases;
    }

    @Override
    public void visit(JoinRef expr) throws RequestException {

        if ((expr instanceof JoinPair)){
            JoinPair be = (JoinPair) expr;

            if (be.getOperator() == CompareOp.EQUAL){
                recordAlias(be.getLeft(), be.getRight());
            }
        }
    }

    /**
     * Only the left side is tested first, so when both sides carry the table's qualifier the left
     * label wins; a repeated label overwrites its earlier entry.
     */
    private void recordAlias(Expression left, Expression right){

        if ((left instanceof ElementSpec) && (right instanceof ElementSpec)){
            ElementSpec l = (ElementSpec) left;
            ElementSpec r = (ElementSpec) right;

            if (StringUtils.equalsIgnoreCase(l.getQualifier(), schema.getLabel())){
                aliases.put(l.getLabel(), r);
            }
            else if (StringUtils.equalsIgnoreCase(r.getQualifier(), schema.getLabel())){
                aliases.put(r.getLabel(), l);
            }
        }
    }


    @Override
    public void visitTable(TableRef tableRef) throws RequestException {
    }

    @Override
    public void visit(BaseNode column) throws RequestException {

    }

    @Override
    public void visit(OtherRef otherRef) throws RequestException {

    }

    @Override
    public void visit(BaseStatement abstractQbsession) throws RequestException {

    }


}
