/*
 * Static wrappers around JDK calls: array copy, the current thread, monitor notify and wait, and
 * Map get and put. notifyAll and waitFor need the caller to hold the object's monitor, or the JDK
 * throws IllegalMonitorStateException.
 */
package CalnoFen;

import java.util.Map;

class RuntimeHelper {

    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    public static Thread currentThread(){
        return Thread.currentThread();
    }

    public static void notifyAll(final Object object) {
        object.notifyAll();
    }

    public static void waitFor(final Object object, int timeout) {
        try {
            // A timeout of 0 waits until notified; an interrupt is logged and swallowed, so the
            // caller returns as if the wait had ended normally.
            object.wait(timeout);
        } catch (InterruptedException e) {
            ExceptionLogger.log(e);
        }
    }

    public static Object mapGet(Map map, Object key){
        return map.get(key);
    }

    public static void mapPut(Map map, Object key, Object value){
        map.put(key, value);
    }

}
