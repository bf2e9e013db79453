/*
 * Four constants, one for each set operation a caller can select.
 */
package CalnoFen;

public enum SetOperation {
    UNION,
    UNION_ALL,
    EXCEPT,
    INTERSECT
}
