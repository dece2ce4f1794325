package IxnoRa;

import java.util.List;

/**
 * A table, view or synonym as a listing reports it. properties holds key/value pairs in turn.
 */
public class TableEntry
{
	public final String catalog;
	public final String schema;
	public final String name;
	public final String type;
	public final String remarks;
	public final String alias;
	public final boolean readOnly;
	protected final List<String> properties;

	public TableEntry(String catalog, String schema, String name, String type, String remarks, String alias,
			boolean readOnly, List<String> properties)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.remarks = remarks;
		this.alias = alias;
		this.readOnly = readOnly;
		this.properties = properties;
	}

	/** The value that follows the key in properties, or null. */
	public String getProperty(String key)
	{
		for (int i = 0; properties != null && i + 1 < properties.size(); i += 2)
		{
			if (StringUtil.equalsIgnoreCase(properties.get(i), key))
			{
				return properties.get(i + 1);
			}
		}
		return null;
	}
}
