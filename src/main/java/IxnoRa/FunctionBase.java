package IxnoRa;

/**
 * A SQL function that expressions call by name. It registers itself in the registry it is built with; the
 * evaluator calls it there, with arguments already evaluated and their number within the bounds given here.
 */
public abstract class FunctionBase {
	/** The registry the function is registered in; it also names the connections functions may read. */
	protected final FunctionRegistry context;
	final String name;
	final int minArgs;
	final int maxArgs;

	/** type (Types.VARCHAR for both functions the library has) is not read. */
	protected FunctionBase(FunctionRegistry registry, String name, int type, int minArgs, int maxArgs) {
		this.context = registry;
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
		registry.register(this);
	}

	public abstract Object evaluate(EvalContext context, Object[] arguments) throws Exception;
}
