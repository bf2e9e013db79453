/*
 * Keeps one class loader per normalized path in a shared static table. Repeated getLoader calls
 * for the same path reuse that loader, and addURL skips any URL it already holds.
 */
package CalnoFen;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Hashtable;

public class CachingUrlClassLoader extends URLClassLoader
{
	private static Hashtable loaders = new Hashtable();

	public CachingUrlClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public static CachingUrlClassLoader getLoader(String u) throws Exception {
		String key = StringUtils.toKey(StringUtils.normalizePath(u));
		CachingUrlClassLoader loader;
		URL url;

		// Lookup, creation and the URL add all happen under one lock, so concurrent callers for
		// the same path share a single loader.
		synchronized (loaders) {
			url = new File(u).toURL();

			if (loaders.containsKey(key))
				loader = (CachingUrlClassLoader) loaders.get(key);
			else {
				loader = createLoader(new URL[]{url}, Thread.currentThread().getContextClassLoader());
				loaders.put(key, loader);
			}

			loader.addURL(url);
		}

		return loader;
	}

	@Override
	public void addURL(URL url) {
		if(!Arrays.asList(getURLs()).contains(url))
			super.addURL(url);
	}

	public static CachingUrlClassLoader createLoader(URL[] urls, ClassLoader parent)
	{
		// The loader is built inside a privileged action, and run delegates to create.
		return (CachingUrlClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
			public CachingUrlClassLoader create() {
				return new CachingUrlClassLoader(urls, parent);
			}

			@Override
			public Object run() {
				return create();
			}
		});
	}
}
