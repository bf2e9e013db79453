/*
 * A pair record whose constructor sets its kind to 5.
 */
package CalnoFen;

public class PriorityTask extends PairRecord {

    public PriorityTask(Object obj, Object obj2) {
        super(obj, obj2);
        setKind(5);
    }
}
