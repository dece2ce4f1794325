package IxnoRa;

/**
 * A FunctionItem under its older name: a function call in a select list.
 */
public class FunctionColumn extends FunctionItem {
	public FunctionColumn(String sql, String alias) {
		super(sql, alias);
	}
}
