package IxnoRa;

/**
 * Tells whether a select item is what a column reference names.
 */
class ColumnMatcher {
	/** A function matches by its alias, any other item by its name; case is ignored. */
	boolean matches(ColumnReference ref, Expression column) {
		String name = column instanceof FunctionExpression ? ((FunctionExpression)column).getAlias() : column.getName();
		return StringUtil.equalsIgnoreCase(ref.getName(), name);
	}
}
