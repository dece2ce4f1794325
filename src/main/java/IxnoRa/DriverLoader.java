package IxnoRa;

import java.sql.Driver;

/**
 * A JdbcDriver under its older name.
 */
public class DriverLoader extends JdbcDriver {
	protected DriverLoader(Driver driver) {
		super(driver);
	}

	public static DriverLoader forDriver(String className) throws Exception {
		return new DriverLoader(load(className).driver);
	}
}
