package IxnoRa;

/**
 * Evaluates a constant, or a call of a registered function whose arguments it evaluates first.
 */
public class Evaluator {
	private final Node expr;

	public Evaluator(Node expr) {
		this.expr = expr;
	}

	/** Checks the whole expression without evaluating it: "CONST" for a constant, "EXPR" for a call. */
	public EvalResult resolve(ExpressionContext context) throws Exception {
		if(expr instanceof ConstantExpression)
			return new EvalResult("CONST", ((ConstantExpression)expr).value == null);

		FunctionExpression call = call();
		function(context, call);
		for(Node argument : call.getArguments())
			new Evaluator(argument).resolve(context);
		return new EvalResult("EXPR", false);
	}

	/** arguments (null from every caller) is not read: the call's own arguments are evaluated first. */
	public Object evaluate(ExpressionContext context, Object[] arguments) throws Exception {
		if(expr instanceof ConstantExpression)
			return ((ConstantExpression)expr).value;

		FunctionExpression call = call();
		FunctionBase function = function(context, call);
		Object[] values = new Object[call.getArguments().size()];
		for(int i = 0; i < values.length; i++)
			values[i] = new Evaluator(call.getArguments().get(i)).evaluate(context, null);
		return function.evaluate(context, values);
	}

	private FunctionExpression call() throws ExpressionException {
		if(!(expr instanceof FunctionExpression))
			throw new ExpressionException("Only constants and function calls can be evaluated");
		return (FunctionExpression)expr;
	}

	private static FunctionBase function(ExpressionContext context, FunctionExpression call) throws ExpressionException {
		FunctionBase function = context.getRegistry().get(call.getName());
		int count = call.getArguments().size();
		if(function == null)
			throw new ExpressionException("Unknown function " + call.getName());
		if(count < function.minArgs || count > function.maxArgs)
			throw new ExpressionException(call.getName() + " takes " + function.minArgs + " to " + function.maxArgs + " arguments, not " + count);
		return function;
	}
}
