/*
 * Makes an Evaluator for an expression; EvaluatorFactories.DEFAULT calls the Evaluator
 * constructor.
 */
package IxnoRa;

public interface EvaluatorFactory {
	Evaluator create(Expression expr);
}
