package IxnoRa;

/**
 * A failure reported by a dialect; source names the part that failed.
 */
public class DriverException extends RuntimeException
{
	private final String source;

	public DriverException(String source, String message)
	{
		this(source, message, null);
	}

	public DriverException(String source, String message, Throwable cause)
	{
		super(message, cause);
		this.source = source;
	}

	public String getSource()
	{
		return source;
	}
}
