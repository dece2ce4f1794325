package IxnoRa;

/**
 * A select's columns, count (its limit) and offset, under the older names.
 */
public class Limit extends SelectClause {
	public Limit(SelectClause select) {
		super(new ColumnList<SelectItem>(select.getColumns()), select.getLimit(), select.getOffset());
	}

	public int getCount() {
		return getLimit();
	}

	@Override
	public ColumnList<SelectItem> getColumns() {
		return (ColumnList<SelectItem>) columns;
	}
}
