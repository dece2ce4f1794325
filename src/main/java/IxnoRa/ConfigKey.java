package IxnoRa;

/**
 * Settings read under their own name.
 */
public enum ConfigKey {
	QueryPassthroughAlternativeName, CultureName
}
