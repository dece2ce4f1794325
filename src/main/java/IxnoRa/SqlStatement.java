package IxnoRa;

/**
 * A SelectQuery under its older name.
 */
public class SqlStatement extends SelectQuery {
	public SqlStatement(TableInfo table, int limit, int offset, SelectItem... items) {
		super(table, limit, offset, items);
	}
}
