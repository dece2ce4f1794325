package IxnoRa;

/**
 * A function call in a select list, as SQL text.
 */
public class FunctionItem extends SelectItem
{
	public FunctionItem(String sql, String alias)
	{
		super(sql, alias);
	}
}
