package IxnoRa;

import java.util.List;

/**
 * Rewrites a statement clause by clause, with type set to the clause: each node goes through rewriteNode after
 * its children, each expression through rewriteExpression. A null result removes an item of the clause; a nested node
 * (an argument or operand) stays as it was. By default rewriteExpression applies the library's function rules.
 */
public class ExpressionRewriter {
	protected ExprKind type;
	protected Options options;
	private final List<FunctionFactory> rules = List.of(new UpperCaseFunction());

	public Statement rewrite(Statement stmt, Options options) throws Exception {
		this.options = options;
		for(ExprKind kind : ExprKind.values()) {
			type = kind;
			rewriteAll(stmt.clause(kind));
		}
		return stmt;
	}

	@SuppressWarnings("unchecked")
	private <T extends Node> void rewriteAll(List<T> nodes) throws Exception {
		for(int i = 0; i < nodes.size(); ) {
			Node n = rewriteNode(nodes.get(i));
			if(n == null)
				nodes.remove(i);
			else
				nodes.set(i++, (T)n);
		}
	}

	private Node rewriteNested(Node n) throws Exception {
		Node rewritten = rewriteNode(n);
		return rewritten != null ? rewritten : n;
	}

	protected Node rewriteNode(Node n) throws Exception {
		if(n instanceof FunctionExpression) {
			ExpressionList<Node> arguments = ((FunctionExpression)n).getArguments();
			for(int i = 0; i < arguments.size(); i++)
				arguments.set(i, rewriteNested(arguments.get(i)));
		}
		else if(n instanceof BinaryExpression) {
			BinaryOperands operands = ((BinaryExpression)n).getOperands();
			operands.left = rewriteNested(operands.left);
			operands.right = rewriteNested(operands.right);
		}
		else if(n instanceof BinaryPredicate) {
			BinaryPredicate predicate = (BinaryPredicate)n;
			predicate.left = rewriteNested(predicate.left);
			predicate.right = rewriteNested(predicate.right);
		}
		else if(n instanceof NotPredicate)
			((NotPredicate)n).child = rewriteNested(((NotPredicate)n).child);

		return n instanceof Expression ? rewriteExpression((Expression)n) : n;
	}

	protected Expression rewriteExpression(Expression expr) throws Exception {
		for(FunctionFactory rule : rules) {
			if(rule.matches(expr))
				return (Expression)rule.create(expr);
		}
		return expr;
	}
}
