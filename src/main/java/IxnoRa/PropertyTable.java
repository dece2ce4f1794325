/*
 * Maps names to string values, rejecting null keys and values as Hashtable does.
 */
package IxnoRa;

import java.util.Hashtable;

/**
 * Named string properties.
 */
public class PropertyTable extends Hashtable<String, String> {
	/**
	 * Copies the current keys into a new array in Hashtable's own order, which is not sorted.
	 */
	public String[] getKeys() {
		return keySet().toArray(new String[0]);
	}
}
