package CalnoFen;

/**
 * Billable status of expense and item lines and of time tracking activities, as the beans keep it
 * (0 empty, 1 Billable, 2 NotBillable, 3 HasBeenBilled) and as QBXML and the tables name it.
 */
final class BillableStatusUtils
{
	private static final String[] NAMES = { "Empty", "Billable", "NotBillable", "HasBeenBilled" };

	private BillableStatusUtils()
	{
	}

	/** The code of a status name (case ignored); 0 for an empty or unknown name. */
	static int parseBillableStatus(String name)
	{
		if (name == null)
			return 0;
		for (int i = 1; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		return 0;
	}

	/** The name of a status code ("Empty" for 0 or an unknown code). */
	static String formatBillableStatus(int code)
	{
		return code > 0 && code < NAMES.length ? NAMES[code] : NAMES[0];
	}

	/** The QBXML value of a status code; "" when empty. */
	static String toQbxml(int code)
	{
		return code > 0 && code < NAMES.length ? NAMES[code] : "";
	}
}
