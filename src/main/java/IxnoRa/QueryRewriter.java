package IxnoRa;

/**
 * Changes a query in place before a dialect renders it.
 */
public interface QueryRewriter
{
	void rewrite(Query query) throws Exception;
}
