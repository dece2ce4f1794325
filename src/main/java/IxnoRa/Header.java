package IxnoRa;

/**
 * A header line read as a name and a value.
 */
public class Header extends NameValue
{
	/**
	 * @param text The header line
	 * @param end The position of the ':' that ends the name
	 */
	public void setName(String text, int end)
	{
		name = text.substring(0, end);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Adds text to the value (continuation lines).
	 */
	public void appendValue(String text)
	{
		value += text;
	}
}
