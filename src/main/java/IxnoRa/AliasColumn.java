package IxnoRa;

/**
 * A ColumnItem under its older name: a column referred to by name.
 */
public class AliasColumn extends ColumnItem {
	public AliasColumn(String name) {
		super(name);
	}
}
