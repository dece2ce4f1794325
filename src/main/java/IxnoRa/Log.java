package IxnoRa;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs an error that the caller goes on after.
 */
public final class Log
{
	private Log()
	{
	}

	public static void error(Throwable e)
	{
		Logger.getLogger("IxnoRa").log(Level.SEVERE, StringUtil.describe(e), e);
	}
}
