package IxnoRa;

/**
 * A range outside the array handed to a ByteQueue.
 */
public class ByteQueueException extends ComponentException
{
	public ByteQueueException(String message)
	{
		super(message);
	}
}
