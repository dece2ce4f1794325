package IxnoRa;

/**
 * A table as getTables lists it, with its columns.
 */
public class TableDetail
{
	public final TableEntry table;
	public final ColumnInfo[] columns;

	public TableDetail(TableEntry table, ColumnInfo[] columns)
	{
		this.table = table;
		this.columns = columns;
	}
}
