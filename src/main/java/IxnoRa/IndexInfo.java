package IxnoRa;

/**
 * An index or primary key that a write disabled, tagged with its table.
 */
public class IndexInfo
{
	public String tableName;
	public String indexName;
	public String constraintName;
	/** "P" for a primary key, else "". */
	public String constraintType;
}
