package IxnoRa;

import java.util.Vector;

/**
 * Base of the item lists: the elements are held in items.
 */
class ItemCollection
{
	protected Vector<Object> items = new Vector<Object>();
}
