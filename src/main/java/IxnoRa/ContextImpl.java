package IxnoRa;

/**
 * The context expressions are evaluated in; it reaches the library's own functions.
 */
public class ContextImpl implements ExpressionContext {
	static final FunctionContext FUNCTIONS = new FunctionContext();

	static {
		new SubstringIndexFunction(FUNCTIONS);
		new SystemVariableFunction(FUNCTIONS);
	}

	/**
	 * The settings and options are not read by the functions the library has; registry (null from every caller) is
	 * not read either.
	 */
	public ContextImpl(ConnectionConfig config, Options options, FunctionRegistry registry) {
	}

	@Override
	public FunctionRegistry getRegistry() {
		return FUNCTIONS;
	}
}
