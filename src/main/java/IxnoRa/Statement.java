package IxnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * A query as the caller builds it: its tables and the clauses the rewriters visit. WHERE holds the conditions
 * that all must hold; OFFSET holds at most one node.
 */
public class Statement {
	public final List<String> tables = new ArrayList<String>();
	public final ExpressionList<Expression> select = new ExpressionList<Expression>();
	public final ExpressionList<Node> where = new ExpressionList<Node>();
	public final ExpressionList<Expression> orderBy = new ExpressionList<Expression>();
	public final ExpressionList<Node> offset = new ExpressionList<Node>();

	List<? extends Node> clause(ExprKind kind) {
		return switch(kind) {
			case SELECT -> select;
			case WHERE -> where;
			case ORDER_BY -> orderBy;
			case OFFSET -> offset;
		};
	}
}
