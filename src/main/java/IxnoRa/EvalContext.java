package IxnoRa;

/**
 * What a function is evaluated in: it reaches the registry of callable functions.
 */
public interface EvalContext {
	FunctionRegistry getRegistry();
}
