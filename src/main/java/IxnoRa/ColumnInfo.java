/*
 * Describes one column as an immutable value: every field is final and set once by a constructor,
 * and the getters return the stored values. The public constructor fills the alias from the table
 * and the label from the name. copyOf builds a variant column with new values but keeps the source
 * column's default value.
 */
package IxnoRa;

import java.util.List;

/**
 * A column of a table or of a result: where it belongs, its type and its traits. properties holds
 * key/value pairs in turn.
 */
public class ColumnInfo
{
	/**
	 * Stored as given; nothing here checks its range or uniqueness.
	 */
	private final int ordinal;
	private final String catalog;
	private final String schema;
	private final String table;
	/**
	 * Same as table unless the protected constructor or copyOf passes another alias.
	 */
	private final String tableAlias;
	private final String name;
	/**
	 * Same as name unless the protected constructor or copyOf passes another label.
	 */
	private final String label;
	private final int dataType;
	private final int subType;
	private final int size;
	private final int precision;
	private final int scale;
	private final boolean generated;
	private final boolean searchable;
	private final boolean caseSensitive;
	private final boolean nullable;
	private final boolean readOnly;
	private final boolean autoIncrement;
	private final boolean identity;
	private final String description;
	/**
	 * Set only through a constructor; copyOf always takes it from the source column rather than
	 * from an argument.
	 */
	private final String defaultValue;
	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show through
	 * getProperties.
	 */
	private final List<String> properties;

	public ColumnInfo(int ordinal, String catalog, String schema, String table, String name, int dataType,
			int subType, int size, int precision, int scale, boolean generated, boolean searchable,
			boolean caseSensitive, boolean nullable, boolean readOnly, boolean autoIncrement, boolean identity,
			String description, String defaultValue, List<String> properties)
	{
		// Passes table twice and name twice: for table CUSTOMERS and name ID, tableAlias becomes
		// CUSTOMERS and label becomes ID.
		this(ordinal, catalog, schema, table, table, name, name, dataType, subType, size, precision, scale,
				generated, searchable, caseSensitive, nullable, readOnly, autoIncrement, identity, description,
				defaultValue, properties);
	}

	/**
	 * Takes alias and label apart from table and name; being protected, it is open only to
	 * subclasses, the package and copyOf.
	 */
	protected ColumnInfo(int ordinal, String catalog, String schema, String table, String tableAlias, String name,
			String label, int dataType, int subType, int size, int precision, int scale, boolean generated,
			boolean searchable, boolean caseSensitive, boolean nullable, boolean readOnly, boolean autoIncrement,
			boolean identity, String description, String defaultValue, List<String> properties)
	{
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.tableAlias = tableAlias;
		this.name = name;
		this.label = label;
		this.dataType = dataType;
		this.subType = subType;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
		this.generated = generated;
		this.searchable = searchable;
		this.caseSensitive = caseSensitive;
		this.nullable = nullable;
		this.readOnly = readOnly;
		this.autoIncrement = autoIncrement;
		this.identity = identity;
		this.description = description;
		this.defaultValue = defaultValue;
		this.properties = properties;
	}

	/** A copy with the values given; the default value is the source's. */
	public static ColumnInfo copyOf(ColumnInfo source, int ordinal, String catalog, String schema, String table,
			String tableAlias, String name, String label, int dataType, int subType, int size, int precision,
			int scale, boolean generated, boolean searchable, boolean caseSensitive, boolean nullable,
			boolean readOnly, boolean autoIncrement, boolean identity, String description, List<String> properties)
	{
		// Reads source only for its default value, so a null source throws NullPointerException
		// here.
		return new ColumnInfo(ordinal, catalog, schema, table, tableAlias, name, label, dataType, subType, size,
				precision, scale, generated, searchable, caseSensitive, nullable, readOnly, autoIncrement, identity,
				description, source.defaultValue, properties);
	}

	public int getOrdinal()
	{
		return ordinal;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getTable()
	{
		return table;
	}

	public String getTableAlias()
	{
		return tableAlias;
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getSize()
	{
		return size;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public boolean isGenerated()
	{
		return generated;
	}

	public boolean isSearchable()
	{
		return searchable;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isAutoIncrement()
	{
		return autoIncrement;
	}

	public boolean isIdentity()
	{
		return identity;
	}

	public String getDescription()
	{
		return description;
	}

	public List<String> getProperties()
	{
		// Returns the stored reference, so the final field does not stop the list's contents from
		// changing.
		return properties;
	}
}
