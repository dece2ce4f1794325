/*
 * Holds the default EvaluatorFactory, which wraps an expression in a new Evaluator.
 */
package IxnoRa;

final class EvaluatorFactories {
	static final EvaluatorFactory DEFAULT = Evaluator::new;

	private EvaluatorFactories() {
	}
}
