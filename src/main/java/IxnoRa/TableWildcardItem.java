package IxnoRa;

/**
 * table.* in a select list: every column of one table; name is the table's alias or name.
 */
public class TableWildcardItem extends SelectItem
{
	public TableWildcardItem(String table)
	{
		super(table, null);
	}
}
