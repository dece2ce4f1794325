package IxnoRa;

/**
 * The text of a failure, for messages that wrap it.
 */
public class ErrorUtil
{
	public static String getMessage(Exception e)
	{
		return StringUtil.getMessage(e);
	}
}
