package IxnoRa;

/**
 * The failure a FirewallConnection throws; it is also the NetworkException and ConnectionException the other
 * transports test for.
 */
public class SshException extends NetworkException
{
	public SshException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
