package IxnoRa;

/**
 * How a bulk write treats the target table.
 */
public class WriteOptions
{
	/** Whether preWrite disables the target's indexes and primary key, and postWrite restores them. */
	public boolean disableOracleIndexesOnInsert;
	public boolean ignoreCase;
	/** The key column; null makes the column read as identity the key (see DialectHelper.isKeyColumn). */
	public String keyColumn;
	public int mode;
	/** Option bits; 4 leaves the key column and long columns out of the column order. */
	public int options;

	public boolean isMode(int value)
	{
		return mode == value;
	}

	public boolean hasOption(int option)
	{
		return (options & option) != 0;
	}
	/** The same switch under its older name, which OracleDialect reads; set both. */
	public boolean disableIndexesOnInsert;
}
