package IxnoRa;

/**
 * DialectOptions under their older name; isCaseInsensitive tells whether names are brought to upper
 * case.
 */
public class QueryContext extends DialectOptions {
	public boolean isCaseInsensitive() {
		return isCaseNormalized();
	}
}
