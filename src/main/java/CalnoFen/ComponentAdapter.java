/*
 * Declares no members; all behaviour comes from ComponentBase.
 */
package CalnoFen;

class ComponentAdapter extends ComponentBase
{

}
