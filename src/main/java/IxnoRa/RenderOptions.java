package IxnoRa;

/**
 * What a SqlRenderer is told about the dialect it renders for.
 */
public interface RenderOptions
{
	DialectOptions getDialectOptions();
}
