/*
 * Keeps a listed stored procedure's catalog, schema, name and remarks in final fields set once by
 * the constructor. The getters cover all but remarks, which callers read from its public field.
 */
package IxnoRa;

/**
 * A stored procedure the database lists.
 */
public class ProcedureInfo
{
	public final String catalog;
	public final String schema;
	public final String name;
	public final String remarks;

	public ProcedureInfo(String catalog, String schema, String name, String remarks)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.remarks = remarks;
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
}
