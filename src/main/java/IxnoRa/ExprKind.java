package IxnoRa;

/**
 * The clauses of a Statement, in the order the rewriters visit them.
 */
public enum ExprKind {
	SELECT, WHERE, ORDER_BY, OFFSET
}
