package IxnoRa;

/**
 * An item of a select list: name is the column name or the item's SQL text.
 */
public abstract class SelectItem extends Column
{
	protected SelectItem(String name, String alias)
	{
		this.name = name;
		this.alias = alias;
	}
}
