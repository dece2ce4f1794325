/*
 * Holds an operator with its two operands and a wildcard flag, all set once; the operands object
 * itself can still have its sides replaced in place.
 */
package IxnoRa;

/**
 * An operator between two operands, such as a + b.
 */
public class BinaryExpression extends Expression {
	private final String operator;
	private final BinaryOperands operands;
	private final boolean wildcard;

	public BinaryExpression(String operator, BinaryOperands operands, boolean wildcard) {
		this.operator = operator;
		this.operands = operands;
		this.wildcard = wildcard;
	}

	public BinaryOperands getOperands() {
		return operands;
	}

	public String getOperator() {
		return operator;
	}

	public boolean isWildcard() {
		return wildcard;
	}
}
