/*
 * Rewrites OFFSET expressions by returning null for a value that is zero and leaving everything
 * else as it is. rewriteNode handles foldable nodes by testing for numeric zero. rewriteExpression
 * evaluates function expressions against a context built once by getContext. Outside an OFFSET,
 * nodes are passed to the base rewriter.
 */
package IxnoRa;

public class OffsetZeroFilter extends ExpressionRewriter {
	private final EvaluatorFactory	evaluatorFactory = EvaluatorFactories.DEFAULT;

	private ExpressionContext cachedContext;
	private final Options config;

	public OffsetZeroFilter(Options config) {
		this.config = config;
	}

	@Override
	protected Node rewriteNode(Node n) throws Exception {
		// Inside an OFFSET, a foldable node is returned unchanged unless it is a NUMBER whose
		// value is 0.
		if(this.isOffset() && n.isFoldable()) {
			if(isZeroNumber(n.getValue()))
				return null;

			return n;
		}

		return super.rewriteNode(n);
	}

	@Override
	protected Expression rewriteExpression(Expression expr) throws Exception {
		if(this.isOffset() && expr instanceof FunctionExpression) {
			Evaluator evaluator = evaluatorFactory.create(expr);

			EvalResult result = null;
			// Resolution failures are swallowed. A result that is null, or not of type EXPR, keeps
			// the expression.
			try {
				result = evaluator.resolve(getContext());
			} catch(Exception ex) {}

			if(result == null || result.isNull() || !StringUtil.equalsIgnoreCase(result.getType(), "EXPR"))
				return expr;

			Object zeroValue = evaluator.evaluate(getContext(), null);
			// Only an Integer 0 drops the expression; a zero of any other boxed type keeps it.
			if(zeroValue instanceof Integer && ((Integer)zeroValue).intValue() == 0)
				return null;
		}
		return expr;
	}

	private boolean isOffset() {
		return this.type == ExprKind.OFFSET;
	}

	private boolean isZeroNumber(Value v) throws Exception {
		// The NUMBER check runs first, so get is called only on numeric values.
		return isNumber(v) && v.get(0L) == 0L;
	}

	private boolean isNumber(Value v) {
		return v.getType() == ValueType.NUMBER;
	}

	/**
	 * The context is built once on first use and reused afterwards; config must be a
	 * ConnectionConfig or the cast fails.
	 */
	private ExpressionContext getContext() {
		if(this.cachedContext == null)
			this.cachedContext = new ContextImpl((ConnectionConfig)this.config, options, null);

		return this.cachedContext;
	}

}
