package IxnoRa;

/**
 * A statement to run: SQL text with its kind and target, or a select statement that the dialect
 * renders. It is its own parsed root.
 */
public class Query
{
	protected final String sql;
	protected final StatementTarget target;
	protected final StatementType type;
	protected final SelectQuery statement;

	public Query(String sql, StatementTarget target, StatementType type)
	{
		this.sql = sql;
		this.target = target;
		this.type = type;
		this.statement = null;
	}

	public Query(SelectQuery statement)
	{
		this.sql = null;
		this.target = null;
		this.type = StatementType.SELECT;
		this.statement = statement;
	}

	public String getSql()
	{
		return sql;
	}

	public Query getRoot()
	{
		return this;
	}

	public StatementType getType()
	{
		return type;
	}

	public StatementTarget getTarget()
	{
		return target;
	}

	public SelectClause getSelect()
	{
		return statement;
	}

	public SelectQuery getStatement()
	{
		return statement;
	}

	public Query getStatementInfo()
	{
		return getRoot();
	}

	public StatementType getQueryType()
	{
		return getType();
	}

	public TableRef getTargetTable()
	{
		return target == null ? null : new TableRef(target.getObjectType(), target.getTable());
	}

	/** The select's columns, limit and offset; null for SQL text. */
	public Limit getLimit()
	{
		return statement == null ? null : new Limit(statement);
	}
}
