/*
 * Name-value list subtype that adds no members of its own.
 */
package CalnoFen;

class PlainEntityBase extends NameValueList
{
}
