package IxnoRa;

/**
 * A parameter of a stored procedure; direction is the DatabaseMetaData column type.
 */
public class ProcedureParameterInfo
{
	public final String catalog;
	public final String schema;
	public final String procedure;
	public final String name;
	public final int direction;
	public final int dataType;

	public ProcedureParameterInfo(String catalog, String schema, String procedure, String name, int direction,
			int dataType)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.procedure = procedure;
		this.name = name;
		this.direction = direction;
		this.dataType = dataType;
	}
}
