package IxnoRa;

/**
 * An expression node: a column reference, a constant, a function call, a binary operation, ...
 */
public abstract class Expression extends Node {
	/** The column or function name; null for other expressions. */
	public String getName() {
		return null;
	}

	/** The table a column reference names; null for other expressions. */
	public String getTable() {
		return null;
	}
}
