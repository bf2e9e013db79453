/*
 * Concrete ComponentBase that adds nothing of its own.
 */
package CalnoFen;

class DefaultComponent extends ComponentBase {}
