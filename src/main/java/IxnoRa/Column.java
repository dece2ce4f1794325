package IxnoRa;

import java.util.List;

/**
 * A column: its name, its java.sql.Types type and length, and its name-value pairs. Other kinds of column
 * extend it.
 */
public class Column {
	protected String name;
	protected int type;
	protected int length;
	protected List<String> nameValuePairs;

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public List<String> getNameValuePairs() {
		return nameValuePairs;
	}
}
