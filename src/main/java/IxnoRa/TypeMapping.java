package IxnoRa;

/**
 * How a JDBC type code is created as a native column type; createFormat takes the size as {0}.
 */
public class TypeMapping
{
	public String nativeType;
	public int sqlType;
	public int baseSqlType;
	public int maxSize;
	public String createFormat;
	public String sizeParameter;
	public String typeKey;
	/** Whether the type takes no size, so that any size fits it. */
	public boolean fixedSize;
	public boolean selectable;
	public String prefix;
	public String suffix;
}
