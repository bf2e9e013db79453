/*
 * Holds one public untyped Vector, created empty at construction.
 */
package CalnoFen;

class VectorHolder {
       public java.util.Vector items;
       public VectorHolder(){
           this.items = new java.util.Vector();
       }

   }
