/*
 * Declares an interface that extends Bridge and adds no members of its own.
 */
package CalnoFen;

public interface DataSource2 extends Bridge {
}
