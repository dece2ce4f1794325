package IxnoRa;

/**
 * An expression in a select list, as SQL text.
 */
public class ExpressionItem extends SelectItem
{
	public ExpressionItem(String sql, String alias)
	{
		super(sql, alias);
	}
}
