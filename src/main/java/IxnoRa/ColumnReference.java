package IxnoRa;

/**
 * A column named in a statement, with its table when one is written (null otherwise); name * is the wildcard.
 */
public class ColumnReference extends Expression {
	private final String table;
	private final String name;

	public ColumnReference(String table, String name) {
		this.table = table;
		this.name = name;
	}

	public boolean isWildcard() {
		return "*".equals(name);
	}

	@Override
	public String getTable() {
		return table;
	}

	@Override
	public String getName() {
		return name;
	}
}
