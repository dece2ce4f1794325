package IxnoRa;

/**
 * A node of a statement's syntax tree: an expression or a predicate.
 */
public abstract class Node {
	/** Whether the node is a constant, whose value getValue gives. */
	public boolean isFoldable() {
		return false;
	}

	public Value getValue() {
		return null;
	}
}
