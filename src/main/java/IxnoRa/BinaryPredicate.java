package IxnoRa;

/**
 * A predicate with a left and a right side; the rewriters replace them in place.
 */
public abstract class BinaryPredicate extends Predicate {
	Node left;
	Node right;

	BinaryPredicate(Node left, Node right) {
		this.left = left;
		this.right = right;
	}

	public Node getLeft() {
		return left;
	}

	public Node getRight() {
		return right;
	}
}
