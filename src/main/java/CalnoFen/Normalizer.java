package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a parsed statement into the form that the execution expects. The built-in step puts the column on the
 * left of each comparison with a literal (so that the provider sees "column op value") and removes double
 * negations; further rewrite rules are registered with {@link #register}. The first error of a rule is kept
 * ({@link #getError()}); {@link QueryService#normalize} only logs it.
 */
public class Normalizer {
    /** A rewrite step of the normalizer. */
    public interface Rule {
        BaseStatement apply(QbXmlVisitor context, BaseStatement statement, CoreConnectionProperties properties) throws Exception;
    }

    private static final List<Rule> RULES = new ArrayList<Rule>();

    static {
        RULES.add(new RewriteRules());
    }

    private Exception error;

    public Normalizer() {
    }

    /** Adds a rule that runs after the built-in step, in the order of registration. */
    public static synchronized void register(Rule rule) {
        RULES.add(rule);
    }

    public Exception getError() {
        return this.error;
    }

    public BaseStatement normalize(QbXmlVisitor context, BaseStatement statement, CoreConnectionProperties properties) {
        if (statement == null) return null;
        BaseStatement result = statement;
        JoinRef where = result.getWhere();
        if (where != null) {
            result.setWhere(normalizeCondition(where));
        }
        List<Rule> rules;
        synchronized (Normalizer.class) {
            rules = new ArrayList<Rule>(RULES);
        }
        for (Rule rule : rules) {
            try {
                BaseStatement next = rule.apply(context, result, properties);
                if (next != null) result = next;
            } catch (Exception e) {
                if (this.error == null) this.error = e;
            }
        }
        return result;
    }

    /** Column-first comparisons and no NOT NOT. */
    static JoinRef normalizeCondition(JoinRef cond) {
        if (cond instanceof LogicalCondition) {
            LogicalCondition c = (LogicalCondition) cond;
            c.setLeft(normalizeCondition(c.getLeft()));
            c.setRight(normalizeCondition(c.getRight()));
            return c;
        }
        if (cond instanceof NotCondition) {
            JoinRef inner = ((NotCondition) cond).getInner();
            if (inner instanceof NotCondition) {
                return normalizeCondition(((NotCondition) inner).getInner());
            }
            return new NotCondition(normalizeCondition(inner));
        }
        if (cond instanceof JoinPair) {
            JoinPair p = (JoinPair) cond;
            CompareOp op = p.getOperator();
            boolean mirrorable = op == CompareOp.EQUAL || op == CompareOp.NOT_EQUAL || op == CompareOp.BIGGER || op == CompareOp.SMALLER
                || op == CompareOp.BIGGER_EQUAL || op == CompareOp.SMALLER_EQUAL;
            if (mirrorable && p.getLeft() instanceof Identifier && p.getRight() instanceof ElementSpec) {
                return new JoinPair(p.getRight(), op.mirror(), p.getLeft());
            }
        }
        return cond;
    }
}
