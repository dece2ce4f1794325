package IxnoRa;

/**
 * A QueryCommand under its older name.
 */
public class Execution extends QueryCommand {
	public Execution(Query query, int kind) {
		super(query, kind);
	}
}
