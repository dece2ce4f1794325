/*
 * Carries one column pair of a foreign key as public final fields. For both the primary and the
 * foreign side it holds the catalog, schema, table and column, and it also holds both key names, a
 * deferrability code and a description, all fixed by the constructor.
 */
package IxnoRa;

/**
 * One column pair of a foreign key: the referenced (primary) side and the referencing (foreign) side.
 */
public class ForeignKeyInfo
{
	public final short keySeq;
	public final String pkCatalog;
	public final String pkSchema;
	public final String pkTable;
	public final String pkColumn;
	public final String fkCatalog;
	public final String fkSchema;
	public final String fkTable;
	public final String fkColumn;
	public final String pkName;
	public final String fkName;
	public final int deferrability;
	public final String description;

	/**
	 * Stores each argument unchanged and checks none: any name may be null, and keySeq and
	 * deferrability may take any value.
	 */
	public ForeignKeyInfo(short keySeq, String pkCatalog, String pkSchema, String pkTable, String pkColumn,
			String fkCatalog, String fkSchema, String fkTable, String fkColumn, String pkName, String fkName,
			int deferrability, String description)
	{
		this.keySeq = keySeq;
		this.pkCatalog = pkCatalog;
		this.pkSchema = pkSchema;
		this.pkTable = pkTable;
		this.pkColumn = pkColumn;
		this.fkCatalog = fkCatalog;
		this.fkSchema = fkSchema;
		this.fkTable = fkTable;
		this.fkColumn = fkColumn;
		this.pkName = pkName;
		this.fkName = fkName;
		this.deferrability = deferrability;
		this.description = description;
	}
}
