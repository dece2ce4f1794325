package IxnoRa;

/**
 * NOT of a predicate; the rewriters replace the child in place.
 */
public class NotPredicate extends Predicate {
	Node child;

	public NotPredicate(Predicate child) {
		this.child = child;
	}

	public Node getChild() {
		return child;
	}
}
