package IxnoRa;

/**
 * An ExpressionItem under its older name: an expression in a select list.
 */
public class ExpressionColumn extends ExpressionItem {
	public ExpressionColumn(String sql, String alias) {
		super(sql, alias);
	}
}
