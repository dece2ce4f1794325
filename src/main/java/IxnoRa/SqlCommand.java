package IxnoRa;

/**
 * A command that a dialect executes.
 */
public class SqlCommand
{
	protected final Query query;

	public SqlCommand(Query query)
	{
		this.query = query;
	}

	public Query getParsedQuery()
	{
		return query;
	}
}
