/*
 * Empty subclass of MessageState that adds no members.
 */
package CalnoFen;

class HeaderState extends MessageState
{

}
