/*
 * Gives RequestSupport a package-private name and adds no members of its own.
 */
package CalnoFen;

class RequestBase extends RequestSupport
{
}
