package IxnoRa;

/**
 * A failure of a FirewallConnection.
 */
public class ConnectionException extends ComponentException
{
	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
