package IxnoRa;

/**
 * A failure reported by a dialect; the source callers name (the part that failed) is not kept, as nothing reads it.
 */
public class DriverException extends RuntimeException
{
	public DriverException(String source, String message)
	{
		this(source, message, null);
	}

	public DriverException(String source, String message, Throwable cause)
	{
		super(message, cause);
	}
}
