package CalnoFen;

import java.sql.Driver;

/** A loaded JDBC driver of a cache/replication target. */
public class DriverHandle
{
	private final Driver driver;

	private DriverHandle(Driver driver)
	{
		this.driver = driver;
	}

	/** Loads the driver class and makes the driver. */
	public static DriverHandle forClassName(String className) throws Exception
	{
		return new DriverHandle((Driver) Class.forName(className).getDeclaredConstructor().newInstance());
	}
}
