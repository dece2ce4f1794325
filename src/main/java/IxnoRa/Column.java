package IxnoRa;

/**
 * A column: its name and the alias a select list gives it. Other kinds of column extend it.
 */
public class Column {
	protected String name;
	protected String alias;

	public String getName() {
		return name;
	}

	public boolean hasAlias() {
		return !StringUtil.isEmpty(alias);
	}

	public String getAlias() {
		return alias;
	}
}
