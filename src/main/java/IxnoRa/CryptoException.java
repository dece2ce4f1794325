package IxnoRa;

/**
 * Thrown when a digest cannot be created.
 */
public class CryptoException extends Exception
{
	public CryptoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
