package IxnoRa;

/**
 * A value bound to the placeholder :name; type is the JDBC type code it is bound as.
 */
public class Parameter
{
	protected final String name;
	protected final Object value;
	protected final int type;

	public Parameter(String name, String value)
	{
		this(name, value, java.sql.Types.VARCHAR);
	}

	public Parameter(String name, Object value, int type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}

	/** 3 marks the return value of a procedure call. */
	protected int direction;

	public Parameter(String name, Object value, int type, int direction)
	{
		this(name, value, type);
		this.direction = direction;
	}

	public int getDirection()
	{
		return direction;
	}
}
