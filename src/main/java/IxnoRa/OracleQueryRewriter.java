package IxnoRa;

/**
 * Brings the table a select reads to the name Oracle stores: cut to the dialect's name limit, then
 * in lower or upper case as asked.
 */
public class OracleQueryRewriter implements QueryRewriter
{
	protected final JdbcDialect dialect;
	protected final int maxNameLength;
	protected final boolean lowerCase;
	protected final boolean upperCase;

	public OracleQueryRewriter(JdbcDialect dialect, int maxNameLength, boolean lowerCase, boolean upperCase)
	{
		this.dialect = dialect;
		this.maxNameLength = maxNameLength;
		this.lowerCase = lowerCase;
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
		name = upperCase ? StringUtil.toUpper(name) : lowerCase ? StringUtil.normalize(name) : name;
		select.setTable(new TableReference(table.getCatalog(), table.getSchema(), name, table.getAlias()));
	}
}
