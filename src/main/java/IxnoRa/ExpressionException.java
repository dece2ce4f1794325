package IxnoRa;

/**
 * An expression that cannot be evaluated.
 */
public class ExpressionException extends Exception {
	public ExpressionException(String message) {
		super(message);
	}
}
