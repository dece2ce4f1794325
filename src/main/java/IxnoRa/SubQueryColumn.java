package IxnoRa;

/**
 * A SubqueryItem under its older name: a sub-query in a select list.
 */
public class SubQueryColumn extends SubqueryItem {
	public SubQueryColumn(String sql, String alias) {
		super(sql, alias);
	}
}
