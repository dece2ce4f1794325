package IxnoRa;

/**
 * A QueryRewriter under its older name: apply rewrites the query in place.
 */
public interface SqlHelper extends QueryRewriter {
	default void apply(Query query) throws Exception {
		rewrite(query);
	}
}
