package IxnoRa;

/**
 * A connection statements run on, as the caller hands it in.
 */
public interface DataConnection {
	/** The raw value of a connection property, or null when it is not set. */
	String getProperty(String name);
}
