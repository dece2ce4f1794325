package IxnoRa;

/**
 * RenderOptions that hold the dialect options set on them.
 */
public class DefaultRenderOptions implements RenderOptions
{
	protected DialectOptions dialectOptions;

	public void setDialectOptions(DialectOptions options)
	{
		dialectOptions = options;
	}

	public DialectOptions getDialectOptions()
	{
		return dialectOptions;
	}
}
