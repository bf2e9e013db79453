package CalnoFen;

import java.util.ArrayDeque;

/** First-in first-out queue of the free buffers of one size in a BufferPool. */
class BufferQueue<T>
{
	private final ArrayDeque<T> items = new ArrayDeque<T>();

	int count()
	{
		return items.size();
	}

	T take()
	{
		return items.poll();
	}
}
