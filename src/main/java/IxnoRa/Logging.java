package IxnoRa;

/**
 * Logs an error that the caller goes on after.
 */
public final class Logging
{
	private Logging()
	{
	}

	public static void logException(Throwable e)
	{
		Log.error(e);
	}
}
