package IxnoRa;

/**
 * An operation the dialect does not support.
 */
public class NotSupportedException extends DriverException
{
	public NotSupportedException(String message)
	{
		super(null, message);
	}
}
