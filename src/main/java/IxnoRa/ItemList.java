/*
 * Item collection whose getItem casts the element at an index to ListItem.
 */
package IxnoRa;

class ItemList extends ItemCollection
{
	public ListItem getItem(int index)
	{
		return (ListItem) items.get(index);
	}
}
