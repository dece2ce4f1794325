package IxnoRa;

/**
 * DefaultRenderOptions under their older name; setContext sets the dialect options.
 */
public class QueryBuilder extends DefaultRenderOptions implements SqlFlavor {
	public void setContext(QueryContext context) {
		setDialectOptions(context);
	}
}
