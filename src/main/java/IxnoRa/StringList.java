/*
 * Growable list of strings backed by a Vector whose readers do not fail: missing or null entries
 * read as "", and non-numbers as 0. The add, set, resize and remove methods return 0.
 */
package IxnoRa;

import java.util.Vector;

public class StringList
{

	private Vector items = new Vector();

	public String getItem(int index)
	{
		if (index < 0 || index >=  items.size())
		{
			return "";
		}

		if (items.elementAt(index) == null)
		{
			return "";
		}

		return items.elementAt(index).toString();
	}

	public int addInt(int item)
	{

		items.addElement("" + item);
		return 0;
	}

	public int add(String item)
	{
		items.addElement(item);
		return 0;
	}

	public int addPrefix(String item, int count)
	{
		// Keeps the first count characters; e.g. ("abcdef", 3) adds "abc", and a count above the
		// length adds the whole string.
		if (count > item.length())
		{
			count = item.length();
		}

		items.addElement(item.substring(0, count));
		return 0;
	}

	public int resize(int newSize)
	{
		// Growing pads with null entries, which getItem reads as "".
		items.setSize(newSize);
		return 0;
	}

	public int setItem(int index, String item)
	{
		items.setElementAt(item, index);
		return 0;
	}

	public int size()
	{
		return items.size();
	}

	public void clear()
	{
		items.setSize(0);
	}

	public int getInt(int index)
	{
		int value = 0;
		try
		{
			// Out-of-range, null or non-numeric items, e.g. "12a", give 0.
			value = Integer.parseInt(getItem(index));
		}
		catch (Exception e)
		{
		}
		return value;
	}

	public int getLength(int index)
	{
		return getItem(index).length();
	}

	public int indexOf(String search)
	{
		return items.indexOf(search);
	}

	public int removeAt(int index)
	{

		// Out-of-range indexes are ignored.
		if (index >= 0 && index < items.size())
		{
			items.removeElementAt(index);
		}
		return 0;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("[");
		if (items.size() > 0)
		{
			// Null entries (for example after resize) are written as "", as getItem reads them.
			sb.append(getItem(0));
			for (int x = 1; x < items.size(); x++)
			{
				sb.append(",");
				sb.append(getItem(x));
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
