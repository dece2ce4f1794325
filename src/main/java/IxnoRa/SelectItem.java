package IxnoRa;

/**
 * An item of a select list: name is the column name or the item's SQL text.
 */
public abstract class SelectItem
{
	protected final String name;
	protected final String alias;

	protected SelectItem(String name, String alias)
	{
		this.name = name;
		this.alias = alias;
	}

	public boolean hasAlias()
	{
		return !StringUtil.isEmpty(alias);
	}

	public String getAlias()
	{
		return alias;
	}

	public String getName()
	{
		return name;
	}
}
