package IxnoRa;

/**
 * Message texts with {n} placeholders, and the errors that carry them.
 */
public class Messages
{
	public static String format(String template, Object... args)
	{
		return StringUtil.format(template, args);
	}

	public static DriverException error(String source, String template, Object... args)
	{
		return new DriverException(source, format(template, args));
	}
}
