package IxnoRa;

/**
 * How a JDBC type code is created as a native column type, in the older field names; BaseDialect
 * hands each on as a TypeMapping.
 */
public class TypeInfo {
	public String typeName;
	public int sqlType;
	public int baseSqlType;
	public int maxSize;
	/** Takes the size as {0}. */
	public String createFormat;
	public String createParams;
	public String genericName;
	/** Whether the type takes no size, so that any size fits it. */
	public boolean fixedFormat;
	public boolean searchable;
	public String literalPrefix;
	public String literalSuffix;
}
