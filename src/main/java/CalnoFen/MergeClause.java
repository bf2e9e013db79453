/*
 * Abstract base that stores a MergeType fixed at construction.
 */
package CalnoFen;

public abstract class MergeClause {
    MergeType type;

    public MergeClause(MergeType type) {
        this.type = type;
    }

    public MergeType getType() {
        return this.type;
    }
}
