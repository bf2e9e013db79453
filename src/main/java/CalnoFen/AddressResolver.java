package CalnoFen;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Runtime helpers of the socket components: host name resolution, waking
 * threads that wait on a component lock, and a per-process hash seed.
 */
final class AddressResolver
{
	private static final long SEED = System.nanoTime() ^ System.identityHashCode(AddressResolver.class);

	private AddressResolver()
	{
	}

	/**
	 * Resolves host (a name or a literal address).
	 *
	 * @param preferIpv4 take the first IPv4 address when the host has one
	 */
	public static InetAddress resolve(String host, boolean preferIpv4) throws UnknownHostException
	{
		InetAddress[] all = InetAddress.getAllByName(host);
		if (preferIpv4)
		{
			for (int i = 0; i < all.length; i++)
			{
				if (all[i] instanceof Inet4Address)
				{
					return all[i];
				}
			}
		}
		return all[0];
	}

	/** Wakes every thread waiting on lock. */
	public static void wakeWaiters(Object lock)
	{
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	/** A seed, fixed for the process, that makes hash codes hard to predict. */
	public static long seedValue()
	{
		return SEED;
	}
}
