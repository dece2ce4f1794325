package IxnoRa;

/**
 * The object a statement acts on: its type ("TABLE", ...) and, for a table, the table.
 */
public class StatementTarget
{
	protected final String objectType;
	protected final TableReference table;

	public StatementTarget(String objectType, TableReference table)
	{
		this.objectType = objectType;
		this.table = table;
	}

	public String getObjectType()
	{
		return objectType;
	}

	public TableReference getTable()
	{
		return table;
	}
}
