package IxnoRa;

/**
 * Resolves a column's type through the dialect's type mappings: the first mapping for its type code
 * that takes its size (a fixed-size mapping takes any), formatted with the size cut to getSizeLimit.
 */
public class TypeMapper implements TypeResolver
{
	protected final JdbcDialect dialect;

	/** The logger and flags are given by the callers; nothing here reads them. */
	public TypeMapper(JdbcDialect dialect, SshLogger logger, int flags)
	{
		this.dialect = dialect;
	}

	public String resolveType(ColumnInfo column)
	{
		int size = column.getSize();
		for (Object entry : dialect.getTypeMappings())
		{
			TypeMapping mapping = (TypeMapping) entry;
			if (mapping.sqlType == column.getDataType() && (mapping.fixedSize || size <= mapping.maxSize))
			{
				int limit = getSizeLimit(column, column, size, mapping);
				return StringUtil.format(mapping.createFormat, String.valueOf(limit > 0 ? Math.min(size, limit) : size));
			}
		}
		throw new DriverException(dialect.getDatabaseName(), "No type mapping for the column " + column.getName() + ".");
	}

	/** The largest size written for the column; 0 for no limit. */
	protected int getSizeLimit(ColumnInfo sourceColumn, ColumnInfo targetColumn, int size, TypeMapping mapping)
	{
		return mapping.maxSize;
	}
}
