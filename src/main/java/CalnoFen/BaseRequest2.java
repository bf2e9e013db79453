/*
 * Empty abstract subclass of Base that adds no members of its own.
 */
package CalnoFen;

public abstract class BaseRequest2 extends Base {
}
