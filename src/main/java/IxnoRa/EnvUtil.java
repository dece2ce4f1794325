package IxnoRa;

final class EnvUtil {
	private EnvUtil() {
	}

	/** The environment variable, or null when it is not set. */
	static String getEnv(String name) {
		return System.getenv(name);
	}
}
