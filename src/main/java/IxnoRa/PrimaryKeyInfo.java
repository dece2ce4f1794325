/*
 * Holds one primary-key column in final public fields that the constructor sets once. Nothing
 * changes them afterwards; the key's own name is kept in name, apart from the column's name in
 * column.
 */
package IxnoRa;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo
{
	public final short keySeq;
	public final String name;
	public final String catalog;
	public final String schema;
	public final String table;
	public final String column;
	public final String description;

	public PrimaryKeyInfo(short keySeq, String name, String catalog, String schema, String table, String column,
			String description)
	{
		this.keySeq = keySeq;
		this.name = name;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.column = column;
		this.description = description;
	}
}
