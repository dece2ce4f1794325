package IxnoRa;

import java.util.List;

/**
 * A column: its name, its java.sql.Types type and length, its name-value pairs, and the alias a select list
 * gives it. Other kinds of column extend it.
 */
public class Column {
	protected String name;
	protected int type;
	protected int length;
	protected List<String> nameValuePairs;
	protected String alias;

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

	public boolean hasAlias() {
		return !StringUtil.isEmpty(alias);
	}

	public String getAlias() {
		return alias;
	}
}
