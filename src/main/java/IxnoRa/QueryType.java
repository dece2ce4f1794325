package IxnoRa;

/**
 * The older names of the statement kinds.
 */
public class QueryType {
	public static final StatementType DROP = StatementType.DROP;
	public static final StatementType UNKNOWN = StatementType.UNKNOWN;
}
