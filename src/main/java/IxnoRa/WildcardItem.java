package IxnoRa;

/**
 * The * of a select list: every column.
 */
public class WildcardItem extends SelectItem
{
	public WildcardItem()
	{
		super("*", null);
	}
}
