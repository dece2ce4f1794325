package IxnoRa;

/**
 * A StatementTarget under its older names: getType is the object type, getTableInfo the table.
 */
public class TableRef extends StatementTarget {
	public TableRef(String type, TableReference table) {
		super(type, table);
	}

	public String getType() {
		return getObjectType();
	}

	public TableInfo getTableInfo() {
		return TableInfo.of(getTable());
	}
}
