package IxnoRa;

/**
 * A sub-query in a select list, as SQL text without its parentheses.
 */
public class SubqueryItem extends SelectItem
{
	public SubqueryItem(String sql, String alias)
	{
		super(sql, alias);
	}
}
