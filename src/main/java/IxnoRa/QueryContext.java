package IxnoRa;

/**
 * DialectOptions under their older name; isCaseInsensitive tells whether names are brought to upper
 * case.
 */
public class QueryContext extends DialectOptions {
	public QueryContext(DialectOptions options) {
		this.storesLowerCaseIdentifiers = options.storesLowerCaseIdentifiers;
		this.storesUpperCaseIdentifiers = options.storesUpperCaseIdentifiers;
	}

	public boolean isCaseInsensitive() {
		return isCaseNormalized();
	}
}
