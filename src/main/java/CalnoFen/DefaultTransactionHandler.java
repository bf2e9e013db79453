/*
 * A package-private class that adds nothing to MessageHeaderParser and inherits all of its
 * behavior.
 */
package CalnoFen;

class DefaultTransactionHandler extends MessageHeaderParser {
}
