/*
 * Declares seven emit overloads that take strings, counts, a long with a flag array, or a string
 * array; the shown code gives no meaning to each one.
 */
package CalnoFen;

public interface EventEmitter {
    void emit( int loops, String line );
    void emit( String line, String ch, String line1, String[] scrollY );
    void emit( long bot, int hi, int loops, boolean[] arrayOfBoolean );
    void emit( String line, String ch, String line1 );
    void emit( String line, String ch, String line1, String line2 );
    void emit( String line );
    void emit( String line, String ch, int loops );
}
