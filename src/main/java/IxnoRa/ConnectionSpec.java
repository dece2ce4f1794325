package IxnoRa;

/**
 * Describes how a dialect connects: the properties a connection URL must name.
 */
public class ConnectionSpec
{
	public String[] requiredProperties = new String[0];
	/** Whether connect checks requiredProperties in a URL the caller gives. */
	public boolean checkRequired;
	public boolean enabled;
}
