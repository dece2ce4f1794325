package IxnoRa;

/**
 * A FirewallConnection failure as SecureSocketChannel tests for it.
 */
public class NetworkException extends ConnectionException
{
	public NetworkException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
