/*
 * Request error with a fixed code and a message saying the item cannot be modified.
 */
package CalnoFen;

class ItemReadOnlyException extends RequestException
{
    public ItemReadOnlyException() {
        super("rsb:item", "This item cannot be modified.");
    }
}
