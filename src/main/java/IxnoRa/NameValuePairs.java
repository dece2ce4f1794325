package IxnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Methods for name-value pair lists: Lists of Strings, where the even
 * elements are names and the odd elements are values, correspondingly.
 */
public class NameValuePairs {
	private final static String[] EMPTY_ARRAY = new String[0];

	/**
	 * Returns a new name-value pair list of all elements of
	 * <code>pairs1</code> and all entries of <code>pairs2</code>, where
	 * <code>pairs2</code> overrides <code>pairs1</code> in case of names
	 * equal ignoring case. The order of elements of the new list is the
	 * elements of <code>pairs1</code> first, where equal names take the
	 * values from <code>pairs2</code>, followed by the entries of
	 * <code>pairs2</code> that are not contained in <code>pairs1</code>.
	 */
	public static List<String> merge(final List<String> pairs1, final Hashtable pairs2) {
		// Captured before any copying; if pairs1 was empty, every key in pairs2 is appended
		// without a lookup.
		final boolean isPopulatedPairs1 = (pairs1 != null && pairs1.size() > 0);
		List<String> newPairs = null;

		if (pairs1 != null) {
			final int size1 = pairs1.size();
			newPairs = new ArrayList<String>(size1);
			for (int i = 0; i < size1; i++) {
				newPairs.add(pairs1.get(i));
			}
		}

		if (pairs2 != null && pairs2.size() > 0) {
			// If pairs1 is null and pairs2 is empty, the method returns null, not an empty list.
			if (pairs1 == null) {
				newPairs = new ArrayList<String>(pairs2.size() * 2);
			}
			final Enumeration en = pairs2.keys();
			while (en.hasMoreElements()) {
				final String name = (String)en.nextElement();
				final String value = (String) pairs2.get(name);
				if (isPopulatedPairs1) {
					// Matches ignoring case, without the OTHER: fallback, so an existing key keeps
					// its original spelling.
					final int i = indexOfKey(newPairs, name, false);
					if (i > -1) {
						// The value sits right after its name, at the odd index i + 1.
						newPairs.set(i + 1, value);
						continue;
					}
				}

				newPairs.add(name);
				newPairs.add(value);
			}
		}
		return newPairs;
	}

	/**
	 * Returns the value belonging to the name-key in the specified name-value
	 * pair list. Falls back to the name-key <code>"OTHER:" + key</code>.
	 */
	public static String getValue(final List<String> pairs, final String key) {
		if (pairs == null) {
			return null;
		}
		final int result = indexOfKey(pairs, key, true);
		if (result > -1) {
			// A match may come from the "OTHER:" + key fallback when the plain key is absent.
			return pairs.get(result + 1);
		}
		return null;
	}

	/**
	 * @return A list of all name-value pairs of the specified object, or
	 *         <code>null</code> if the object is <code>null</code>.
	 */
	public static List<String> getPairs(final Column value) {
		if (value == null) {
			return null;
		}

		return value.getNameValuePairs();
	}

	/**
	 * Return keys of given name-value pair list.
	 */
	public static String[] keysOf(final List<String> pairs) {
		String[] keys = null;
		if (pairs != null) {
			// An odd-length list makes the array too short, so the last index overflows.
			keys = new String[pairs.size() / 2];
			for (int i = 0; i < pairs.size(); i+=2) {
				keys[i / 2] = pairs.get(i);
			}
		}
		// A null list yields a shared empty array, never null.
		return keys == null ? EMPTY_ARRAY : keys;
	}

	/**
	 * Converts a property table to a name-value pair list.
	 */
	public static List<String> toList(final PropertyTable table) {
		final String[] keys = table.getKeys();
		final List<String> pairs = new ArrayList<String>(keys.length * 2);
		for (int i = 0; i < keys.length; i++) {
			final String key = keys[i];
			pairs.add(key);
			pairs.add(table.get(key));
		}
		return pairs;
	}

	/**
	 * Packs 7 boolean flags to a byte: insert 0x01, visible 0x02, update 0x04,
	 * autoIncrement 0x08, identity 0x10, insertEditable 0x20,
	 * updateEditable 0x40.
	 */
	public static byte packFlags(final boolean updateEditable, final boolean insertEditable, final boolean insert, final boolean visible, final boolean update, final boolean autoIncrement, final boolean identity) {
		// Example: insert and update together give 0x05.
		byte flags = 0;

		if (insert)
			flags |= (byte) 0x01;

		if (visible)
			flags |= (byte) 0x02;

		if (update)
			flags |= (byte) 0x04;

		if (autoIncrement)
			flags |= (byte) 0x08;

		if (identity)
			flags |= (byte) 0x10;

		if (insertEditable)
			flags |= (byte) 0x20;

		if (updateEditable)
			flags |= (byte) 0x40;

		return flags;
	}

	/**
	 * Converts Column objects to ExtendedColumn objects. Elements that already
	 * are ExtendedColumn objects are taken as they are.
	 * 
	 * @param cs given array
	 * @return converted array
	 */
	public static ExtendedColumn[] toIpbArray(final Column[] cs) {
		if (cs == null) {
			// A null input gives an empty array, but null elements would throw.
			return new ExtendedColumn[0];
		}
		final ExtendedColumn[] hcols = new ExtendedColumn[cs.length];
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof ExtendedColumn) {
				hcols[i] = (ExtendedColumn) cs[i];
			} else {
				// Type and length are each passed twice, once for each pair of parameters that
				// ExtendedColumn.create takes.
				hcols[i] = ExtendedColumn.create(cs[i].getName(),
						cs[i].getType(),
						cs[i].getType(),
						cs[i].getLength(),
						cs[i].getLength(),
						cs[i]);
			}
		}
		return hcols;
	}

	/**
	 * @return index of key (even position) or -1, if no such key exists in list
	 *         otherwise. Keys are compared ignoring case. If ignorePrefix is
	 *         true and the key does not start with "OTHER:", the key with
	 *         prefix "OTHER:" is searched as well.
	 */
	private static int indexOfKey(final List<String> pairs, final String key, final boolean ignorePrefix) {
		if (pairs != null && key != null) {
			final int size = pairs.size();
			// Steps by 2 so that only names, at even indexes, are compared.
			for (int i = 0; i < size; i += 2) {
				final String k = pairs.get(i);
				if (key.equalsIgnoreCase(k)) {
					return i;
				}
			}
			// The recursion passes false, so the fallback happens at most once.
			if (ignorePrefix && !hasPrefixIgnoreCase(key, "OTHER:")) {
				return indexOfKey(pairs, "OTHER:" + key, false);
			}
		}
		return -1;
	}

	/** @return <code>true</code> if value contains a colon and starts with prefix ignoring case, false otherwise. */
	private static boolean hasPrefixIgnoreCase(final String value, final String prefix) {
		if (value == null || prefix == null) {
			return false;
		}
		// Needs the value to be longer than the prefix and to contain a colon; "OTHER:" alone does
		// not count as prefixed.
		if (value.length() > (prefix).length() && value.indexOf(":") != -1) {
			return value.regionMatches(true, 0, prefix, 0, prefix.length());
		}
		return false;
	}
}
