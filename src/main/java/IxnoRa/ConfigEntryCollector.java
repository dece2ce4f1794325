/*
 * Builds a flat list of alternating key and value strings from a ConfigSource. collectEntries
 * walks either the map's key set or the key array, and addEntryIfPresent filters each key and
 * appends the surviving pairs. Empty keys, excluded keys and keys whose value is empty are
 * skipped.
 */
package IxnoRa;

import java.util.ArrayList;
import java.util.List;

class ConfigEntryCollector {

    private final String[] excludedKeys;

    public ConfigEntryCollector(String[] excludedKeys) {
        this.excludedKeys = excludedKeys;
    }

    public List<String> collectEntries(ConfigSource config) throws ParseError {
        final List<String> entries = new ArrayList<String>(30);

        if (config.isMap()) {
            for (String key : config.getMap().keySet()) {
                addEntryIfPresent(entries, config, key, excludedKeys);
            }
        } else {
            final String[] keys = config.getKeys();
            for (int i = 0; i < keys.length; i++) {
                addEntryIfPresent(entries, config, keys[i], excludedKeys);
            }
        }

        // An empty result is returned as null, not as an empty list, so callers must check for
        // null. For example, a=1 and b="" give [a, 1], while only b="" gives null.
        return entries.size() > 0 ? entries : null;
    }

    private static void addEntryIfPresent(List<String> entriesList,
            ConfigSource in, String key, String[] keysToExclude)
            throws ParseError {
        if (StringUtil.isNullOrEmpty(key))
            return;

        if (StringUtil.containsString(keysToExclude, key))
            return;

        // Only the value at index 0 is read for each key.
        String value = in.getString(key, 0);
        if (!StringUtil.isNullOrEmpty(value)) {
            entriesList.add(key);
            entriesList.add(value);
        }

    }
}
