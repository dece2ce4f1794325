package IxnoRa;

/**
 * A rewrite rule for function calls: create replaces an expression that matches.
 */
public interface FunctionFactory {
	Result create(Expression node) throws Exception;

	boolean matches(Expression node);
}
