package IxnoRa;

/**
 * The OracleQueryRewriter as OracleDialect's SQL helper; it also records whether the server is
 * version 12 or later.
 */
public class OracleSqlHelper extends OracleQueryRewriter implements SqlHelper {
	protected boolean version12OrLater;

	public OracleSqlHelper(JdbcDialect dialect, int maxNameLength, boolean lowerCase, boolean upperCase) {
		super(dialect, maxNameLength, lowerCase, upperCase);
	}

	public void setVersion12OrLater(boolean value) {
		this.version12OrLater = value;
	}
}
