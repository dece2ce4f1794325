package IxnoRa;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Normalizes a statement in place: qualifies each unqualified column reference with the one table of the
 * statement that holds it, rebinds ORDER BY references to the select items, and hands the select items to the
 * resolver. Failures go into the error list instead of being thrown.
 */
class Walker extends ExpressionRewriter {
	private final Schema schema;
	private final AmbiguousNameResolver resolver;
	private final List<Exception> errors;
	private Statement stmt;

	Walker(Schema schema, Options options, AmbiguousNameResolver resolver, List<Exception> errors) {
		this.schema = schema;
		this.options = options;
		this.resolver = resolver;
		this.errors = errors;
	}

	void walk(Statement stmt) {
		this.stmt = stmt;
		Set<String> seen = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for(String table : stmt.tables) {
			if(!seen.add(table))
				errors.add(error("Table Ambiguous Exception", "Table " + table + " is named more than once"));
		}
		try {
			rewrite(stmt, options);
		} catch(Exception e) {
			errors.add(e);
		}
		if(resolver != null)
			resolver.setSelectItems(stmt.select);
	}

	@Override
	protected Node rewriteNode(Node n) throws Exception {
		// ORDER BY items are rebound whole, once: rewriteExpression walks the item's arguments itself
		if(type == ExprKind.ORDER_BY)
			return ParseNormalizer.rewriteExpression((Expression)n, stmt.select);
		return super.rewriteNode(n);
	}

	@Override
	protected Expression rewriteExpression(Expression expr) throws Exception {
		if(expr instanceof SubqueryExpression)
			errors.add(error("Normalization No Support Exception", "Sub-queries are not normalized"));
		if(!(expr instanceof ColumnReference) || expr.getTable() != null || ((ColumnReference)expr).isWildcard())
			return expr;

		String owner = null;
		for(String table : stmt.tables) {
			if(!schema.hasColumn(table, expr.getName()))
				continue;
			if(owner != null) {
				errors.add(error("Column Ambiguous Exception", "Column " + expr.getName() + " is in both " + owner + " and " + table));
				return expr;
			}
			owner = table;
		}
		return owner == null ? expr : new ColumnReference(owner, expr.getName());
	}

	private static ParseError error(String code, String message) {
		return ErrorFactory.create(new ErrorInfo.Builder()
				.setCategory(ErrorCategory.SQL)
				.setMessage(message)
				.addProperty("exception.code", code)
				.build());
	}
}
