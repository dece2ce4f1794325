package IxnoRa;

/**
 * A function call: name, alias, arguments, the wildcard flag and an optional FILTER predicate.
 */
public class FunctionExpression extends Expression implements Result {
	private final String name;
	private final String alias;
	private final ExpressionList<Node> arguments;
	private final boolean wildcard;
	private final Predicate filter;
	/** "UDF" for a user-defined function, else null. */
	String kind;

	public FunctionExpression(String name, String alias, ExpressionList<Node> arguments, Predicate filter) {
		this(name, alias, arguments, false, filter);
	}

	public FunctionExpression(String name, String alias, ExpressionList<Node> arguments, boolean wildcard, Predicate filter) {
		this.name = name;
		this.alias = alias;
		this.arguments = arguments;
		this.wildcard = wildcard;
		this.filter = filter;
	}

	/** A call of up to two arguments; a null argument is left out. */
	public FunctionExpression(String name, Node first, Node second) {
		this(name, null, new ExpressionList<Node>(), null);
		if(first != null)
			arguments.add(first);
		if(second != null)
			arguments.add(second);
	}

	public FunctionExpression(String name, Node argument) {
		this(name, null, argument);
	}

	public boolean isWildcard() {
		return wildcard;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getKind() {
		return kind;
	}

	public String getAlias() {
		return alias;
	}

	public ExpressionList<Node> getArguments() {
		return arguments;
	}

	public Predicate getFilter() {
		return filter;
	}

	public boolean hasFirstArgument() {
		return !arguments.isEmpty();
	}

	public Node getFirstArgument() {
		return hasFirstArgument() ? arguments.get(0) : null;
	}

	public Node getSecondArgument() {
		return arguments.size() > 1 ? arguments.get(1) : null;
	}
}
