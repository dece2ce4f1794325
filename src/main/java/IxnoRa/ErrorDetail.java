package IxnoRa;

/**
 * A known failure, tagged with its category (for example "Transport"), kept as a TransportException's cause.
 */
public class ErrorDetail extends Exception
{
	final String category;

	public ErrorDetail(String category, String message)
	{
		super(message);
		this.category = category;
	}
}
