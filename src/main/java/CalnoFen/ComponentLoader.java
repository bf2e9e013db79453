/*
 * Turns component type names into fresh instances by resolving them through the context's registry
 * and calling the found class's no-argument constructor. The four load methods for formatters and
 * operations share loadObject, passing a mode number (1 operation, 2 formatter, 3 item formatter,
 * 4 feed formatter) and turning its null result into a RequestException. Compiled scripts look up
 * mode 5 directly. Function lookups return a reflective Method instead of an instance and are
 * cached in a static table shared by every loader, keyed by type, method name and argument count.
 */
package CalnoFen;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ComponentLoader
{
    /**
     * Held only while CACHE is read or written; the registry lookup in loadFunction runs outside
     * it.
     */
    private static final Object LOCK;
    private static final Hashtable CACHE;
    
    /**
     * Uses the class's no-argument constructor; a missing or inaccessible one surfaces as the
     * declared exceptions, which the callers wrap.
     */
    public static Object newInstance(final Class c) throws InstantiationException, IllegalAccessException {
        return c.newInstance();
    }
    
    public FormatterA loadFeedFormatter(final String type, final Context context) throws RequestException {
        final Object r = this.loadObject(type, 4, context);
        if (r == null) {
            throw new RequestException("rsb:load_formatter", "The formatter '" + type + "' could not be found.");
        }
        return (FormatterA)r;
    }
    
    public FormatFunction loadFormatter(final String type, final Context context) throws RequestException {
        final Object r = this.loadObject(type, 2, context);
        if (r == null) {
            throw new RequestException("rsb:load_formatter", "The formatter '" + type + "' could not be found.");
        }
        return (FormatFunction)r;
    }
    
    public FormatterC loadItemFormatter(final String type, final Context context) throws RequestException {
        final Object r = this.loadObject(type, 3, context);
        if (r == null) {
            throw new RequestException("rsb:load_formatter", "The formatter '" + type + "' could not be found.");
        }
        return (FormatterC)r;
    }
    
    public DataSourceOperation loadOperation(final String type, final Context context) throws RequestException {
        final Object r = this.loadObject(type, 1, context);
        if (r == null) {
            throw new RequestException("rsb:load_operation", "The operation '" + type + "' could not be found.");
        }
        return (DataSourceOperation)r;
    }
    
    /**
     * Looks up mode 5 with the type exactly as given, with no alias or prefix handling, and logs
     * any instantiation failure before rethrowing it with the cause's message.
     */
    public ConnectionHandler loadCompiledScript(final String type, final Context context) throws RequestException {
        final MethodLookup r = context.getRegistry().lookup(type, 5);
        if (r != null && r.targetClass != null) {
            try {
                return (ConnectionHandler)newInstance(r.targetClass);
            }
            catch (Exception e) {
                context.logError("Error while instantiating compiled script object", e);
                throw new RequestException("rsb:load_compiled_script", "Unable to instantiate class " + type + ". " + e.getMessage());
            }
        }
        throw new RequestException("rsb:load_compiled_script", "The compiled script type '" + type + "' could not be found.");
    }
    
    public Method loadFunction(final String type, final String method, final String[] args, final Context context) throws RequestException {
        // Null args count as zero, so type "Math", method "max" and two args give the key
        // "Math.max:2"; calls with the same name and argument count share one entry whatever the
        // argument values.
        final String key = type + "." + method + ":" + ((args == null) ? 0 : args.length);
        synchronized (ComponentLoader.LOCK) {
            if (ComponentLoader.CACHE.containsKey(key)) {
                return (Method)ComponentLoader.CACHE.get(key);
            }
        }
        // Only methods that were found are cached, so a miss throws on every call, while a cached
        // hit skips the registry entirely, and a later context's registry is never consulted for
        // that key.
        final MethodLookup r = context.getRegistry().lookup(type, 1);
        if (r != null && r.targetClass != null) {
            final Method f = r.findMethod(method, args);
            if (f == null) {
                throw new RequestException("rsb:load_function", "The function '" + method + "' could not be found.");
            }
            synchronized (ComponentLoader.LOCK) {
                ComponentLoader.CACHE.put(key, f);
            }
            return f;
        }
        throw new RequestException("rsb:load_function", "The function type '" + type + "' could not be found.");
    }
    
    Object loadObject(final String type, final int mode, final Context context) throws RequestException {
        final ComponentRegistry cr = context.getRegistry();
        // Falls back to the raw type when no alias is known; the formatter branch below uses the
        // raw type and not this path.
        String path = FilePaths.resolveAlias(type);
        if (path == null) {
            path = type;
        }
        MethodLookup r = null;
        // Formatter modes try the mode's prefix with the type lowercased, then the prefix with the
        // type as given, then the bare type, stopping at the first hit.
        if (r == null && (mode == 2 || mode == 3 || mode == 4)) {
            String prefix = "";
            if (mode == 2) {
                prefix = "rssbus.formatters.";
            }
            else if (mode == 3) {
                prefix = "rssbus.itemformatters.";
            }
            else if (mode == 4) {
                prefix = "rssbus.feedformatters.";
            }
            if (r == null) {
                r = cr.lookup(prefix + type.toLowerCase(), mode);
            }
            if (r == null) {
                r = cr.lookup(prefix + type, mode);
            }
            if (r == null) {
                r = cr.lookup(type, mode);
            }
        }
        else {
            // Other modes try the alias-resolved path under the fixed package prefix first, then
            // the path alone.
            if (r == null) {
                r = cr.lookup("rssbus." + path, mode);
            }
            if (r == null) {
                r = cr.lookup(path, mode);
            }
        }
        try {
            // Returning null lets each caller raise its own not-found message; only construction
            // failures are reported here, always under the operation error code.
            if (r == null || r.targetClass == null) {
                return null;
            }
            return newInstance(r.targetClass);
        }
        catch (Exception e) {
            context.logError("Error while instantiating operation/formatter object", e);
            throw new RequestException("rsb:load_operation", "Unable to instantiate class " + type + ". " + e.getMessage());
        }
    }
    
    static {
        LOCK = new Object();
        CACHE = new Hashtable();
    }
}
