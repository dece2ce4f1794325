/*
 * Normalizes a parsed statement and rewrites expressions against a list of original columns.
 * normalize runs a Walker over the statement and collects errors in a list instead of throwing. It
 * then folds them into one ParseError, which getError returns. resolveAmbiguousNames rebuilds
 * functions whose name occurs once in a list. rewriteExpression and rewritePredicate rebuild trees
 * recursively, replacing column references with the original columns they match.
 */
package IxnoRa;

import java.util.ArrayList;
import java.util.List;

public final class ParseNormalizer {
	public static boolean enabled = false;
	/**
	 * Null until a normalize call collects at least one error.
	 */
	private ParseError error;

	public Statement normalize(Schema schema, Statement stmt,
			Options options)  {
		List<Exception> normalizationErrors = new ArrayList<Exception>();

		AmbiguousNameResolver ambiguousNames = null;
		// Without options no resolver is created, so the walker receives null and finish is
		// skipped.
		if(options != null) {
			ambiguousNames = new AmbiguousNameResolver(options);
		}

		Walker walker = new Walker(schema,
				options, ambiguousNames, normalizationErrors);
		walker.walk(stmt);

		// finish runs only after the whole statement has been walked.
		if(ambiguousNames != null)
			ambiguousNames.finish();


		if (normalizationErrors.size() > 0)
			error = buildError(normalizationErrors);
		// The statement is returned even when errors were collected, so callers must check
		// getError.
		return stmt;
	}

	public Exception getError() {
		return this.error;
	}

	/**
	 * Joins the descriptions of all errors with StringUtil.SEPARATOR. The exception.code property
	 * is "Fatal" when any error, or its direct cause, passes isAmbiguityError, and "Common"
	 * otherwise; code 0 and category SQL are the same in both cases.
	 */
	private static ParseError buildError(List<Exception> normalizationErrors) {
		StringBuilder desc = new StringBuilder();
		boolean hasCriticalError = false;

		for(Exception e : normalizationErrors) {
			if (desc.length() > 0)
				desc.append(StringUtil.SEPARATOR);

			desc.append(StringUtil.describe(e));

			// Only one level of cause is inspected, and a null cause yields false.
			if (isAmbiguityError(e))
				hasCriticalError = true;
			else if (isAmbiguityError(e.getCause()))
				hasCriticalError = true;
		}

		if(hasCriticalError)
			return ErrorFactory.create(new ErrorInfo.Builder()
			        .setCode(0)
			        .setCategory(ErrorCategory.SQL)
			        .setMessage(desc.toString())
			        .addProperty("exception.code", "Fatal error on normalization")
			        .build());
		return ErrorFactory.create(new ErrorInfo.Builder()
		        .setCode(0)
		        .setCategory(ErrorCategory.SQL)
		        .setMessage(desc.toString())
		        .addProperty("exception.code", "Common error on normalization")
		        .build());
	}

	/**
	 * Replaces, at the same index, each non-wildcard function expression whose name occurs exactly
	 * once (ignoring case) among the list's functions. A UDF keeps its alias, and any other
	 * function takes its name as alias. For example, [COUNT(a), SUM(b), COUNT(c)] rebuilds only
	 * SUM(b), with alias SUM.
	 */
	public static void resolveAmbiguousNames(ExpressionList<Expression> arr) throws Exception {
		List<FunctionExpression> functions = new ArrayList<FunctionExpression>();

		// The first pass gathers every function expression, including wildcard ones, so they count
		// toward the name totals below.
		for(int i = 0; i < arr.size(); i += 1) {
			Expression expr = arr.get(i);
			if(!(expr instanceof FunctionExpression))
				continue;

			functions.add((FunctionExpression)expr);
		}

		for(int i = 0; i < arr.size(); i += 1) {
			Expression expr = arr.get(i);
			if(!(expr instanceof FunctionExpression))
				continue;

			FunctionExpression a = (FunctionExpression)expr;

			if(a.isWildcard())
				continue;

			int sameItemCount = 0;
			for(int j = 0; j < functions.size(); j += 1) {
				if(StringUtil.equalsIgnoreCase(functions.get(j).getName(), a.getName()))
					sameItemCount += 1;
			}

			if(1 != sameItemCount)
				continue;

			// getKind is compared with UDF ignoring case, and a null kind counts as not a UDF.
			boolean isUDF = a.getKind() != null &&
					StringUtil.equalsIgnoreCase("UDF", a.getKind());

			String alias = isUDF ? a.getAlias() : a.getName();
			FunctionExpression replacement = null;

			// Aggregates are rebuilt with true as the fourth argument and keep their filter and
			// distinct flag. Other functions keep only their filter.
			if(a instanceof AggregateFunction) {
				AggregateFunction ag = (AggregateFunction)a;
				replacement = new AggregateFunction(ag.getName(), alias, ag.getArguments(), true, ag.getFilter(), ag.getDistinct());
			}
			else
				replacement = new FunctionExpression(a.getName(), alias, a.getArguments(), a.getFilter());

			arr.set(i, replacement);
		}
	}

	/**
	 * Returns the same object when none of a function's arguments changed, and a new node
	 * otherwise. Binary expressions are always rebuilt. Constants, subqueries and parameters pass
	 * through. A non-wildcard column reference is replaced by the first original column it
	 * matches.
	 */
	public static Expression rewriteExpression(Expression expr, ExpressionList<Expression> originalColumns) throws Exception {
		Expression normalized = expr;

		if(expr instanceof FunctionExpression) {
			FunctionExpression func = (FunctionExpression)expr;
			ExpressionList arguments = new ExpressionList();
			boolean hasChanged = false;

			// Arguments that are neither an Expression nor a Predicate are copied as they are.
			for(Node n : func.getArguments()) {
				if(n instanceof Expression) {
					Expression expression = rewriteExpression((Expression)n, originalColumns);
					arguments.add(expression);

					if(expression != n)
						hasChanged = true;
				}
				else if(n instanceof Predicate) {
					Predicate predicate = rewritePredicate((Predicate)n, originalColumns);
					arguments.add(predicate);

					if(predicate != n)
						hasChanged = true;
				}
				else
					arguments.add(n);
			}

			// The change test compares objects by identity, so a function whose arguments all came
			// back as the same objects is returned itself.
			if(!hasChanged)
				return func;

			if(func instanceof AggregateFunction) {
				AggregateFunction a = (AggregateFunction)func;
				normalized = new AggregateFunction(func.getName(), func.getAlias(), arguments, true, a.getFilter(), a.getDistinct());
			}
			else
				normalized = new FunctionExpression(func.getName(), func.getAlias(), arguments, func.getFilter());
		}
		else if(expr instanceof BinaryExpression) {
			BinaryExpression binaryExpr = (BinaryExpression)expr;
			BinaryOperands operands = binaryExpr.getOperands();

			Node left = operands.getLeft();
			Node right = operands.getRight();

			if(left instanceof Expression)
				left = rewriteExpression((Expression)left, originalColumns);

			if(right instanceof Expression)
				right = rewriteExpression((Expression)right, originalColumns);

			// Rebuilt even when neither operand changed.
			normalized = new BinaryExpression(binaryExpr.getOperator(), new BinaryOperands(operands.getType(), left, right), binaryExpr.isWildcard());
		}
		else if(expr instanceof ConstantExpression) {
			// nothing
		}
		else if(expr instanceof ColumnReference) {
			ColumnReference ref = (ColumnReference)expr;

			if(!ref.isWildcard()) {
				ColumnMatcher columnMatcher = new ColumnMatcher();

				Expression matchedColumn = null;

				// The first match wins. With no match, normalized stays as the incoming reference.
				for(Expression column : originalColumns) {
					if(columnMatcher.matches(ref, column)) {
						matchedColumn = column;
						break;
					}
				}

				// The rewritten column keeps the table the query wrote, and falls back to the
				// matched column's table. For example, t.x matching u.x gives t.x, and a bare x
				// gives u.x.
				if(matchedColumn instanceof ColumnReference) {
					if (ref.getTable() != null)
						return new ColumnReference(ref.getTable(), matchedColumn.getName());
					else
						return new ColumnReference(matchedColumn.getTable(), matchedColumn.getName());
				}
				else if(matchedColumn instanceof FunctionExpression) {
					FunctionExpression func = (FunctionExpression)matchedColumn;
					// A wildcard function match is rebuilt with false as the fourth argument. A
					// non-wildcard function falls through and is returned as the matched object
					// itself.
					if(func.isWildcard()) {
						if(func instanceof AggregateFunction) {
							AggregateFunction a = (AggregateFunction)func;
							return new AggregateFunction(func.getName(), func.getAlias(), a.getArguments(), false, a.getFilter(), a.getDistinct());
						}
						else
							return new FunctionExpression(func.getName(), func.getAlias(), func.getArguments(), false, func.getFilter());
					}
				}

				if(matchedColumn != null)
					normalized = matchedColumn;
			}
			else
				normalized = new ColumnReference(ref.getTable(), ref.getName());
		}
		else if(expr instanceof SubqueryExpression) {
		}
		else if(expr instanceof ParameterExpression) {
		}

		return normalized;
	}

	/**
	 * Logical and comparison predicates are always rebuilt with rewritten children. A NOT is
	 * rebuilt only when its child is a predicate. IS NULL, EXISTS and other predicates are
	 * returned unchanged.
	 */
	private static Predicate rewritePredicate(Predicate expr,
			ExpressionList<Expression> originalColumns) throws Exception {
		Predicate normilized = expr;

		if(expr instanceof LogicalPredicate) {
			LogicalPredicate logicalPredicate = (LogicalPredicate)expr;

			Node left = logicalPredicate.getLeft();
			Node right = logicalPredicate.getRight();

			if(left instanceof Predicate)
				left = rewritePredicate((Predicate)left, originalColumns);

			if(right instanceof Predicate)
				right = rewritePredicate((Predicate)right, originalColumns);

			normilized = new LogicalPredicate(left, logicalPredicate.getOperator(), right);
		}
		else if(expr instanceof IsNullPredicate) {
		}
		else if(expr instanceof NotPredicate) {
			NotPredicate notPredicate = (NotPredicate)expr;
			Node child = notPredicate.getChild();
			if(child instanceof Predicate) {
				Predicate rewritedExpr = rewritePredicate((Predicate)child, originalColumns);
				normilized = new NotPredicate(rewritedExpr);
			}
		}
		else if(expr instanceof ExistsPredicate) {
		}
		else if(expr instanceof ComparisonPredicate) {
			ComparisonPredicate comparisonPredicate = (ComparisonPredicate)expr;

			Node left = comparisonPredicate.getLeft();
			Node right = comparisonPredicate.getRight();

			// Only Expression operands are rewritten; other nodes are kept.
			if(left instanceof Expression)
				left = rewriteExpression((Expression)left, originalColumns);

			if(right instanceof Expression)
				right = rewriteExpression((Expression)right, originalColumns);

			normilized = new ComparisonPredicate(left, comparisonPredicate.getOperator(),
							comparisonPredicate.isReversed(), right);
		}

		return normilized;
	}

	// Ambiguity errors, and any parse error other than unsupported normalization, are fatal
	public static boolean isAmbiguityError(Throwable e) {
		if (e instanceof ParseError && StringUtil.equalsIgnoreCase("Column Ambiguous Exception", ErrorFactory.getExceptionCode((ParseError) e)))
			return true;
		if (e instanceof ParseError && StringUtil.equalsIgnoreCase("Table Ambiguous Exception", ErrorFactory.getExceptionCode((ParseError) e)))
			return true;
		if (e instanceof ParseError && !StringUtil.equalsIgnoreCase("Normalization No Support Exception", ErrorFactory.getExceptionCode((ParseError) e)))
			return true;
		// A null or a non-ParseError throwable reaches this line and yields false.
		return false;
	}

}
