package IxnoRa;

/**
 * An error with a numeric code, raised by the storage client and the OCSP decoder.
 */
public class StorageException extends RuntimeException
{
	private final int code;

	public StorageException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
