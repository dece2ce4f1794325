package IxnoRa;

/**
 * A setting read or written by name through handleProperty.
 */
public class Property
{
	private final String name;
	private final String value;
	private final boolean read;

	/**
	 * @param value The value to write; ignored for a read
	 */
	public Property(String name, String value, boolean read)
	{
		this.name = name;
		this.value = value;
		this.read = read;
	}

	/**
	 * Whether the setting has the given name, ignoring case.
	 */
	public boolean isNamed(String name)
	{
		return this.name.equalsIgnoreCase(name);
	}

	public boolean isRead()
	{
		return read;
	}

	public int asInt()
	{
		return Integer.parseInt(value.trim());
	}

	public boolean asBool()
	{
		return Boolean.parseBoolean(value.trim());
	}

	public String asString()
	{
		return value;
	}
}
