package IxnoRa;

/**
 * The select list of a statement and how many rows it skips (offset) and returns (limit); 0 means
 * none.
 */
public class SelectClause
{
	protected final SelectItemList<SelectItem> columns;
	protected final int limit;
	protected final int offset;

	public SelectClause(SelectItemList<SelectItem> columns, int limit, int offset)
	{
		this.columns = columns;
		this.limit = limit;
		this.offset = offset;
	}

	public SelectItemList<SelectItem> getColumns()
	{
		return columns;
	}

	public int getLimit()
	{
		return limit;
	}

	public int getOffset()
	{
		return offset;
	}
}
