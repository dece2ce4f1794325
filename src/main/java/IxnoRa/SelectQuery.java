package IxnoRa;

import java.util.Arrays;

/**
 * A select statement on one table: SELECT items FROM table, with a limit and an offset.
 */
public class SelectQuery extends SelectClause
{
	protected TableReference table;

	public SelectQuery(TableReference table, int limit, int offset, SelectItem... items)
	{
		super(new SelectItemList<SelectItem>(items.length), limit, offset);
		columns.addAll(Arrays.asList(items));
		this.table = table;
	}

	public TableReference getTable()
	{
		return table;
	}

	public void setTable(TableReference table)
	{
		this.table = table;
	}
}
