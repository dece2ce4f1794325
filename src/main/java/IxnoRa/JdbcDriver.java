package IxnoRa;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * A JDBC driver loaded by its class name.
 */
public class JdbcDriver
{
	protected final Driver driver;

	protected JdbcDriver(Driver driver)
	{
		this.driver = driver;
	}

	public static JdbcDriver load(String className) throws Exception
	{
		return new JdbcDriver((Driver) Class.forName(className).getDeclaredConstructor().newInstance());
	}

	/** A connection for the URL, or null when the driver does not take the URL. */
	public Connection connect(String url, Properties info) throws Exception
	{
		return driver.connect(url, info);
	}
}
