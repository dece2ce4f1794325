/*
 * Builds a result column by handing every argument straight to ColumnInfo and adding no state of
 * its own.
 */
package IxnoRa;

import java.util.List;

/**
 * A column of a query's result, as the result's metadata describes it.
 */
public class ResultColumn extends ColumnInfo
{
	public ResultColumn(int ordinal, String catalog, String schema, String table, String tableAlias, String name,
			String label, int dataType, int subType, int displaySize, int precision, int scale, boolean generated,
			boolean searchable, boolean identity, boolean nullable, boolean readOnly, boolean caseSensitive,
			boolean autoIncrement, String description, String defaultValue, List<String> properties)
	{
		// The flags reach ColumnInfo in a different order than they arrive: caseSensitive moves up
		// to follow searchable, and identity moves to last. A new flag must be placed in both
		// lists in step.
		super(ordinal, catalog, schema, table, tableAlias, name, label, dataType, subType, displaySize, precision,
				scale, generated, searchable, caseSensitive, nullable, readOnly, autoIncrement, identity,
				description, defaultValue, properties);
	}
}
