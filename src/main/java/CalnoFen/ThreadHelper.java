package CalnoFen;

/** Makes the worker threads of the components. */
class ThreadHelper
{
	static Thread create(Runnable body)
	{
		return new Thread(body, "CalnoFen-" + body.getClass().getSimpleName());
	}
}
