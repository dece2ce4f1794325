package IxnoRa;

/**
 * Logs an error that the caller goes on after.
 */
public final class ExceptionLogger
{
	private ExceptionLogger()
	{
	}

	public static void log(Throwable e)
	{
		Log.error(e);
	}
}
