package IxnoRa;

/**
 * A transport's failure; the cause is the original exception or an ErrorDetail.
 */
public class TransportException extends RuntimeException
{
	public TransportException(String message)
	{
		super(message);
	}

	public TransportException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
