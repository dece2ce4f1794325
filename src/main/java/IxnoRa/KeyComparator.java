package IxnoRa;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Comparator over keys; keys starts as a copy of the given key names and can grow.
 */
public abstract class KeyComparator implements Comparator<Object> {

	protected Vector<String> keys;

	public KeyComparator(String[] keys) {
		this.keys = new Vector<String>(Arrays.asList(keys));
	}

	/** Maps a compared object to its key. */
	protected abstract String toKey(Object o);
}
