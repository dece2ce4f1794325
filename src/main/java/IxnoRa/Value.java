package IxnoRa;

/**
 * The value of a constant node.
 */
public class Value {
	private final Object value;

	Value(Object value) {
		this.value = value;
	}

	public ValueType getType() {
		return value == null ? ValueType.NULL : value instanceof Number ? ValueType.NUMBER : ValueType.STRING;
	}

	/** The value as a whole number, or dflt when it is not a number. */
	public long get(long dflt) {
		return value instanceof Number ? ((Number)value).longValue() : dflt;
	}
}
