package IxnoRa;

/**
 * What resolving an expression found: its kind ("CONST" or "EXPR") and whether it is a null constant.
 */
public class EvalResult {
	private final String type;
	private final boolean isNull;

	EvalResult(String type, boolean isNull) {
		this.type = type;
		this.isNull = isNull;
	}

	public String getType() {
		return type;
	}

	public boolean isNull() {
		return isNull;
	}
}
