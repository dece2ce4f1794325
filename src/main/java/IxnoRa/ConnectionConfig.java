package IxnoRa;

/**
 * A connection's settings, read from the ConfigSource the caller hands in.
 */
public class ConnectionConfig implements Options {
	private final ConfigSource source;

	public ConnectionConfig(ConfigSource source) {
		this.source = source;
	}

	/** The setting, or null when it is not set. */
	public String getString(String key) {
		return source.getString(key);
	}

	/** The setting named as the key, or dflt when it is not set. */
	public String getString(ConfigKey key, String dflt) {
		String value = getString(key.name());
		return value != null ? value : dflt;
	}

	public boolean getBoolean(String key, boolean dflt) {
		return StringUtil.parseBoolean(getString(key), dflt);
	}
}
