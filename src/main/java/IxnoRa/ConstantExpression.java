package IxnoRa;

/**
 * A literal value: a number, a string or null.
 */
public class ConstantExpression extends Expression {
	final Object value;

	public ConstantExpression(Object value) {
		this.value = value;
	}

	@Override
	public boolean isFoldable() {
		return true;
	}

	@Override
	public Value getValue() {
		return new Value(value);
	}
}
