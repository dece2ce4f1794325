/*
 * Records tables and their columns so that hasColumn can answer lookups. Table and column names
 * match without regard to case because both maps use a case-insensitive order.
 */
package IxnoRa;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Which tables hold which columns; names compare without regard to case.
 */
public class Schema {
	private final Map<String, Set<String>> tables = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);

	public Schema add(String table, String... columns) {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		names.addAll(Arrays.asList(columns));
		// A second add for the same table, in any case, replaces its earlier column set. Duplicate
		// column names collapse into one.
		tables.put(table, names);
		return this;
	}

	boolean hasColumn(String table, String column) {
		Set<String> columns = tables.get(table);
		// An unknown table gives false rather than failing.
		return columns != null && columns.contains(column);
	}
}
