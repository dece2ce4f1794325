package IxnoRa;

import java.util.TreeMap;

/**
 * The variables of one scope of a server, by name regardless of case.
 */
public class VariableScope extends TreeMap<String, String> {
	VariableScope() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
