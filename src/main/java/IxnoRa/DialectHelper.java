package IxnoRa;

/**
 * Column and table helpers that the dialects share.
 */
public class DialectHelper
{
	/** The key is options.keyColumn when given, else the column read as identity (OracleDialect2: the first primary-key column). */
	public static boolean isKeyColumn(ColumnInfo column, WriteOptions options)
	{
		if (options.keyColumn == null)
		{
			return column.isIdentity();
		}
		return options.ignoreCase ? options.keyColumn.equalsIgnoreCase(column.getName())
				: options.keyColumn.equals(column.getName());
	}

	/** The position of the column of that name, or -1. */
	public static int indexOf(ColumnInfo[] columns, String name, boolean ignoreCase)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (ignoreCase ? StringUtil.equalsIgnoreCase(columns[i].getName(), name)
					: StringUtil.areEqual(columns[i].getName(), name))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates the table with the columns' names and the types the dialect's type resolver gives:
	 * CREATE kind TABLE ... [ON COMMIT onCommit ROWS].
	 */
	public static ExecutionResult createTable(JdbcDialect dialect, TableReference table, ColumnInfo[] columns,
			String kind, String onCommit, WriteOptions options) throws Exception
	{
		TypeResolver resolver = dialect.createTypeResolver();
		StringBuilder sql = new StringBuilder("CREATE " + kind + " TABLE " + dialect.quoteTableName(table) + " (");
		for (int i = 0; i < columns.length; i++)
		{
			sql.append(i > 0 ? ", " : "").append(dialect.quoteIdentifier(columns[i].getName())).append(" ")
					.append(resolver.resolveType(columns[i]));
		}
		sql.append(")").append(onCommit == null ? "" : " ON COMMIT " + onCommit + " ROWS");
		return dialect.execute(new QueryCommand(new Query(sql.toString(), null, StatementType.UNKNOWN), 1), null, 0);
	}
}
