package IxnoRa;

/**
 * The context expressions are evaluated in. Built without a registry, it reaches the library's own functions.
 */
public class ContextImpl implements ExpressionContext {
	static final FunctionContext FUNCTIONS = new FunctionContext();

	static {
		new SubstringIndexFunction(FUNCTIONS);
		new SystemVariableFunction(FUNCTIONS);
	}

	private final FunctionRegistry registry;

	/** The settings and options are not read by the functions the library has. */
	public ContextImpl(ConnectionConfig config, Options options, FunctionRegistry registry) {
		this.registry = registry != null ? registry : FUNCTIONS;
	}

	@Override
	public FunctionRegistry getRegistry() {
		return registry;
	}
}
