/*
 * Holds test settings as named string lists in insertion order and answers the ConfigSource
 * lookups from them; the map flag lets a test change what isMap reports.
 */
package IxnoRa;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A caller's settings for tests: set(key, values...) and read back through ConfigSource. */
class MapConfigSource implements ConfigSource
{
	final Map<String, List<String>> values = new LinkedHashMap<>();
	boolean map = true;

	MapConfigSource set(String key, String... vals)
	{
		values.put(key, Arrays.asList(vals));
		return this;
	}

	public boolean isMap()
	{
		return map;
	}

	public Map<String, ?> getMap()
	{
		return values;
	}

	public String[] getKeys()
	{
		return values.keySet().toArray(new String[0]);
	}

	public String getString(String key, int index)
	{
		List<String> list = values.get(key);
		// An unknown key or an index past the end of its list gives null rather than an exception.
		return list == null || index >= list.size() ? null : list.get(index);
	}

	public int count(String key)
	{
		List<String> list = values.get(key);
		return list == null ? 0 : list.size();
	}
}
