package IxnoRa;

/**
 * A SqlCommand under its older name; getQueryInfo is its parsed query.
 */
public class Command extends SqlCommand {
	public Command(Query query) {
		super(query);
	}

	public Query getQueryInfo() {
		return getParsedQuery();
	}
}
