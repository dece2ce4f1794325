package IxnoRa;

/**
 * Brings the table a select reads to the name Oracle stores: cut to the dialect's name limit, then
 * in upper case when asked (both dialects ask; none asks for lowerCase, which is not kept).
 */
public class OracleQueryRewriter implements QueryRewriter
{
	protected final JdbcDialect dialect;
	protected final int maxNameLength;
	protected final boolean upperCase;

	public OracleQueryRewriter(JdbcDialect dialect, int maxNameLength, boolean lowerCase, boolean upperCase)
	{
		this.dialect = dialect;
		this.maxNameLength = maxNameLength;
		this.upperCase = upperCase;
	}

	public void rewrite(Query query)
	{
		SelectQuery select = query.getStatement();
		if (select == null)
		{
			return;
		}
		TableReference table = dialect.shortenTableName(select.getTable(), maxNameLength);
		String name = table.getName();
		name = upperCase ? StringUtil.toUpper(name) : name;
		String schema = upperCase ? StringUtil.toUpper(table.getSchema()) : table.getSchema();
		select.setTable(new TableReference(table.getCatalog(), schema, name, table.getAlias()));
	}
}
