package IxnoRa;

/**
 * A DriverException under its older name.
 */
public class DbException extends DriverException {
	public DbException(String source, String message) {
		super(source, message);
	}
}
