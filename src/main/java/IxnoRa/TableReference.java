/*
 * Holds a table's catalog, schema, name and alias in final fields. getQualifiedName joins
 * whichever of the first three are non-empty, and the Builder creates references without an alias.
 */
package IxnoRa;

/**
 * A table named by catalog, schema and name, with the alias a query gives it.
 */
public class TableReference
{
	protected final String catalog;
	protected final String schema;
	protected final String name;
	protected final String alias;

	public TableReference(String catalog, String schema, String name, String alias)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
	}

	public static Builder builder(String catalog, String schema, String name)
	{
		return new Builder(catalog, schema, name);
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}

	/** The non-empty parts joined by dots. */
	public String getQualifiedName()
	{
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { catalog, schema, name })
		{
			if (!StringUtil.isEmpty(part))
			{
				// A dot goes before a part only when something is already written. For a null
				// catalog, schema "dbo" and name "orders" the result is "dbo.orders", and empty
				// parts never leave doubled or leading dots.
				text.append(text.length() > 0 ? "." : "").append(part);
			}
		}
		return text.toString();
	}

	public static class Builder
	{
		protected final String catalog;
		protected final String schema;
		protected final String name;

		protected Builder(String catalog, String schema, String name)
		{
			this.catalog = catalog;
			this.schema = schema;
			this.name = name;
		}

		public TableReference build()
		{
			// The Builder has no alias setter, so every reference it builds has a null alias.
			return new TableReference(catalog, schema, name, null);
		}
	}
}
