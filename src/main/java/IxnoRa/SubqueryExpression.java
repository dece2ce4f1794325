package IxnoRa;

/**
 * A nested query used as an expression; the normalizer does not look into it.
 */
public class SubqueryExpression extends Expression {
}
