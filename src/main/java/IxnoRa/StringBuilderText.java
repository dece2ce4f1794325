package IxnoRa;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A text that is changed in place.
 */
public class StringBuilderText
{
	private final StringBuilder text = new StringBuilder();

	public void clear()
	{
		text.setLength(0);
	}

	public void setText(String value)
	{
		text.setLength(0);
		text.append(value);
	}

	public String getText()
	{
		return text.toString();
	}

	/**
	 * Sets the text to format with each %s replaced by the next argument.
	 */
	public void setFormatted(String format, Object[] args)
	{
		setText(String.format(format, args));
	}

	public int length()
	{
		return text.length();
	}

	public void trim()
	{
		setText(text.toString().trim());
	}

	public boolean endsWith(String value)
	{
		return getText().endsWith(value);
	}

	public boolean contains(String value)
	{
		return text.indexOf(value) > -1;
	}

	/**
	 * Whether the text equals value.
	 */
	public boolean equals(String value)
	{
		return getText().equals(value);
	}

	public int indexOf(char c)
	{
		return text.indexOf(String.valueOf(c));
	}

	public String substring(int start)
	{
		return text.substring(start);
	}

	/**
	 * Keeps count characters from start and deletes the rest.
	 */
	public void keep(int start, int count)
	{
		text.setLength(start + count);
		text.delete(0, start);
	}

	/**
	 * Deletes the first count characters.
	 */
	public void deleteFirst(int count)
	{
		text.delete(0, count);
	}

	public void append(String value)
	{
		text.append(value);
	}

	public void appendChar(char c)
	{
		text.append(c);
	}

	public void appendLong(long value)
	{
		text.append(value);
	}

	/**
	 * Appends value URL-encoded.
	 */
	public void appendEncoded(String value)
	{
		text.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/**
	 * Removes the quotes around the text.
	 */
	public void stripQuotes()
	{
		if(text.length() > 1 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
			setText(text.substring(1, text.length() - 1));
	}

	/**
	 * Trims the url.
	 */
	public void normalize()
	{
		trim();
	}
}
