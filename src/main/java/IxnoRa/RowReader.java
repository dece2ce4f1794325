/*
 * Steps through a flat value array as rows of 19 values each, reading columns relative to the
 * current row's start.
 */
package IxnoRa;

public class RowReader
{
	private String[] values;
	private int index;

	public RowReader(ValueSource source)
	{
		values = source.getValues();
		// each row spans 19 values
		index = -19;
	}

	public boolean next()
	{
		if (values == null)
		{
			return false;
		}

		int newIndex = index + 19;

		if (newIndex >= values.length)
		{
			return false;
		}

		index = newIndex;
		return true;
	}

	public boolean getBoolean()
	{
		// Reads column 8 as a boolean; a failed conversion yields true.
		try
		{
			return StringUtil.toBoolean(getValue(8),true);
		}
		catch (Exception e){}

		return true;
	}

	public String getValue(int column)
	{
		String s = null;

		if (-1 < column && column < 19)
		{
			s = values[index + column];
		}

		return s;
	}
}
