package CalnoFen;

import java.net.Socket;

/** Socket and lock helpers of the socket components. */
class SocketHelper
{
	/** Wakes all threads waiting on the lock (the caller holds it). */
	static void notifyLock(Object lock)
	{
		lock.notifyAll();
	}

	/** Wakes count of the threads waiting on the lock (the caller holds it). */
	static void signalLock(Object lock, int count)
	{
		for (int i = 0; i < count; i++) {
			lock.notify();
		}
	}

	static String getRemoteAddress(Socket socket)
	{
		return socket.getInetAddress().getHostAddress();
	}

	static int getRemotePort(Socket socket)
	{
		return socket.getPort();
	}
}
