package IxnoRa;

/**
 * A name with its value: a query parameter or a header.
 */
public class NameValue
{
	protected String name = "";
	protected String value = "";

	public NameValue()
	{
	}

	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
