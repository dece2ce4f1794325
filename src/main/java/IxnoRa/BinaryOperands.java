package IxnoRa;

/**
 * The two operands of a BinaryExpression and their type; the rewriters replace them in place.
 */
public class BinaryOperands {
	private final String type;
	Node left;
	Node right;

	public BinaryOperands(String type, Node left, Node right) {
		this.type = type;
		this.left = left;
		this.right = right;
	}

	public String getType() {
		return type;
	}

	public Node getLeft() {
		return left;
	}

	public Node getRight() {
		return right;
	}
}
