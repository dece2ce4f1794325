package IxnoRa;

/**
 * An error found while reading settings or statements; unchecked, so callers catch it only where they mean to.
 */
public class ParseError extends RuntimeException
{
	public ParseError(String message)
	{
		super(message);
	}

	public ParseError(String message, Throwable cause)
	{
		super(message, cause);
	}
}
