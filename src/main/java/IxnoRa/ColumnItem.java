package IxnoRa;

/**
 * A column named in a select list.
 */
public class ColumnItem extends SelectItem
{
	public ColumnItem(String name)
	{
		this(name, null);
	}

	public ColumnItem(String name, String alias)
	{
		super(name, alias);
	}
}
