package IxnoRa;

/**
 * Connection settings the caller hands in: config lines ("name=value") that the connection applies.
 */
public interface TransportSettings
{
	String[] getOptions();
}
