package IxnoRa;

/**
 * AND or OR between two predicates.
 */
public class LogicalPredicate extends BinaryPredicate {
	private final String operator;

	public LogicalPredicate(Node left, String operator, Node right) {
		super(left, right);
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}
}
