package CalnoFen;

/**
 * Callback receiving an id together with a key.
 */

interface ValueCallback {

    /**
     * @param id  the id
     * @param key the key
     */

    void onValue(long id, int key);

}
