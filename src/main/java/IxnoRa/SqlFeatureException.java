package IxnoRa;

/**
 * A NotSupportedException under its older name.
 */
public class SqlFeatureException extends NotSupportedException {
	public SqlFeatureException(String message) {
		super(message);
	}
}
