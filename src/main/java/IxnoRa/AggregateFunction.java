package IxnoRa;

/**
 * An aggregate call such as COUNT or SUM, which may be DISTINCT.
 */
public class AggregateFunction extends FunctionExpression {
	private final boolean distinct;

	public AggregateFunction(String name, String alias, ExpressionList<Node> arguments, boolean wildcard, Predicate filter, boolean distinct) {
		super(name, alias, arguments, wildcard, filter);
		this.distinct = distinct;
	}

	public boolean getDistinct() {
		return distinct;
	}
}
