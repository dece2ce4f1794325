/*
 * Each method passes straight through to the matching SqlRenderer method.
 */
package IxnoRa;

/**
 * A SqlRenderer under its older names.
 */
public class SqlBuilder extends SqlRenderer {
	protected SqlBuilder(SqlFlavor flavor) {
		super(flavor);
	}

	public static SqlBuilder create(SqlFlavor flavor) {
		return new SqlBuilder(flavor);
	}

	public void setContext(QueryContext context) {
		setDialectOptions(context);
	}

	public String build(SelectQuery statement) {
		return render(statement);
	}

	public String buildColumns(ColumnList columns) {
		return renderColumns(columns);
	}
}
