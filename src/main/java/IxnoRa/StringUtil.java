package IxnoRa;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The static text helpers that the library's classes share.
 */
public final class StringUtil
{
	/** Joins collected messages. */
	public static final String SEPARATOR = "\n";

	private StringUtil()
	{
	}

	/**
	 * Replaces every {n} by the n-th argument, literally: quotes do not escape a placeholder.
	 */
	public static String format(String template, Object... args)
	{
		if (template == null || args == null)
		{
			return template;
		}
		String result = template;
		for (int i = 0; i < args.length; i++)
		{
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	/** The error text of an exception: its message, else its class name. */
	public static String getMessage(Throwable e)
	{
		if (e == null)
		{
			return "";
		}
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	public static String describe(Throwable e)
	{
		return getMessage(e);
	}

	public static boolean isEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	public static boolean isNullOrEmpty(String value)
	{
		return isEmpty(value);
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean sameText(String a, String b)
	{
		return equalsIgnoreCase(a, b);
	}

	public static boolean matchesName(String name, String expected)
	{
		return equalsIgnoreCase(name, expected);
	}

	public static boolean areEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean sameClassName(String a, String b)
	{
		return areEqual(a, b);
	}

	public static boolean containsIgnoreCase(String text, String part)
	{
		if (text == null || part == null)
		{
			return false;
		}
		return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	public static boolean containsString(String[] values, String value)
	{
		if (values != null)
		{
			for (String item : values)
			{
				if (areEqual(item, value))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static String toUpper(String value)
	{
		return value == null ? null : value.toUpperCase(Locale.ROOT);
	}

	/** Upper-case normalization of an identifier; null stays null. */
	public static String normalizeCase(String value)
	{
		return toUpper(value);
	}

	/** Lower-cases text for keyword tests; null stays null. */
	public static String normalize(String value)
	{
		return value == null ? null : value.toLowerCase(Locale.ROOT);
	}

	/** Parses a whole number; unparsable text throws NumberFormatException. */
	public static int parseInt(String value)
	{
		return Integer.parseInt(value.trim());
	}

	/** Parses a whole number; a missing or unparsable value gives the default. */
	public static int toInt(String value, int dflt)
	{
		try
		{
			return value == null ? dflt : parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	public static int parseInt(String value, int dflt)
	{
		return toInt(value, dflt);
	}

	public static int parseIntOr(String value, int dflt)
	{
		return toInt(value, dflt);
	}

	/** "true" or "false", ignoring case and surrounding blanks; anything else gives the default. */
	public static boolean toBoolean(String value, boolean dflt)
	{
		String text = value == null ? "" : value.trim();
		if (text.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (text.equalsIgnoreCase("false"))
		{
			return false;
		}
		return dflt;
	}

	public static boolean parseBoolean(String value, boolean dflt)
	{
		return toBoolean(value, dflt);
	}

	/** The value of the named system property, else the default. */
	public static String getOrDefault(String name, String dflt)
	{
		return System.getProperty(name, dflt);
	}

	public static String[] split(String value, char separator)
	{
		return split(value, false, String.valueOf(separator));
	}

	/**
	 * Splits on every occurrence of the separator, keeping empty parts; trim trims each part.
	 */
	public static String[] split(String value, boolean trim, String separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = value.indexOf(separator, start)) != -1)
		{
			parts.add(value.substring(start, pos));
			start = pos + separator.length();
		}
		parts.add(value.substring(start));
		if (trim)
		{
			parts.replaceAll(String::trim);
		}
		return parts.toArray(new String[0]);
	}

	/** The code of a certificate store type: 1 for JKS, 0 for any other (PKCS12). */
	public static int parseCertType(String value)
	{
		return equalsIgnoreCase("JKS", value) ? 1 : 0;
	}

	public static int toCertStoreType(String value)
	{
		return parseCertType(value);
	}
}
