/*
 * Callback receiving numeric values with a status, and status notices by id and name.
 */
package CalnoFen;

public interface ResultHandler3 {
    void onValue(long value, int status);

    void onStatus(int id, String name);
}
