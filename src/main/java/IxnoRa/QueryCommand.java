package IxnoRa;

/**
 * A command that a dialect makes itself from SQL text; kind is the command kind its maker gives.
 */
public class QueryCommand extends SqlCommand
{
	protected final int kind;

	public QueryCommand(Query query, int kind)
	{
		super(query);
		this.kind = kind;
	}
}
