package IxnoRa;

import java.util.ArrayList;

/**
 * The items of a select list, in order.
 */
public class SelectItemList<T> extends ArrayList<T>
{
	public SelectItemList(int capacity)
	{
		super(capacity);
	}
}
