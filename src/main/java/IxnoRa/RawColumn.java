package IxnoRa;

/**
 * An item of a select list given as SQL text, written as it is.
 */
public class RawColumn extends SelectItem {
	public RawColumn(String sql) {
		super(sql, null);
	}
}
