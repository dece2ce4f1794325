package IxnoRa;

import java.util.Map;

/**
 * Settings handed in by the caller: keys with one or more values each. An absent key gives null.
 */
public interface ConfigSource
{
	/** Whether the settings are kept as a map, which getMap returns; otherwise getKeys lists them. */
	boolean isMap();

	Map<String, ?> getMap();

	String[] getKeys();

	/** The index-th value of a key, or null. */
	String getString(String key, int index);

	/** How many values a key has. */
	int count(String key);

	default String getString(String key)
	{
		return getString(key, 0);
	}

	default String getProperty(String key)
	{
		return getString(key);
	}

	default int getPropertyCount(String key)
	{
		return count(key);
	}

	default String getIndexedProperty(String key, int index)
	{
		return getString(key, index);
	}
}
