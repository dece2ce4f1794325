package IxnoRa;

/**
 * Quoting of SQL identifiers with double quotes.
 */
public class IdentifierUtil
{
	public static String quote(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** The name without its surrounding double quotes; null and unquoted names stay as they are. */
	public static String unquote(String name, DialectOptions options)
	{
		if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
		{
			return name.substring(1, name.length() - 1).replace("\"\"", "\"");
		}
		return name;
	}

	public static String normalize(String name, QueryContext context)
	{
		return unquote(name, context);
	}
}
