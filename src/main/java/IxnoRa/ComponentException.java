package IxnoRa;

/**
 * A failure of a transport's connection or buffer.
 */
public class ComponentException extends ParseError
{
	public ComponentException(String message)
	{
		super(message);
	}

	public ComponentException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
