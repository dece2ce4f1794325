package IxnoRa;

import java.util.Collection;

/**
 * A SelectItemList under its older name.
 */
public class ColumnList<T> extends SelectItemList<T> {
	public ColumnList(int capacity) {
		super(capacity);
	}

	public ColumnList(Collection<? extends T> items) {
		super(items.size());
		addAll(items);
	}
}
