package IxnoRa;

/**
 * EvalContext under the name the evaluator is written against.
 */
public interface ExpressionContext extends EvalContext {
}
