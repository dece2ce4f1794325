package IxnoRa;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The functions expressions may call, by name regardless of case, and the named connections they may read.
 */
public class FunctionRegistry {
	private final Map<String, FunctionBase> functions = new TreeMap<String, FunctionBase>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Object> connections = new HashMap<String, Object>();

	void register(FunctionBase function) {
		functions.put(function.name, function);
	}

	FunctionBase get(String name) {
		return functions.get(name);
	}

	public void addConnection(String name, Object connection) {
		connections.put(name, connection);
	}

	public Object getConnection(String name) {
		return connections.get(name);
	}
}
