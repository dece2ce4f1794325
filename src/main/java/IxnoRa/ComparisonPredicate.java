package IxnoRa;

/**
 * A comparison such as a = b; reversed when the operands were written the other way round.
 */
public class ComparisonPredicate extends BinaryPredicate {
	private final String operator;
	private final boolean reversed;

	public ComparisonPredicate(Node left, String operator, boolean reversed, Node right) {
		super(left, right);
		this.operator = operator;
		this.reversed = reversed;
	}

	public String getOperator() {
		return operator;
	}

	public boolean isReversed() {
		return reversed;
	}
}
