/*
 * Logging contract with a numeric level and a per-call loggability check. It logs formatted
 * messages with varargs, throwables, and byte ranges given by offset and length.
 */
package IxnoRa;

public interface SshLogger {
	public int getLevel();

	boolean isLoggable(int logLevel, LogLevel level);

	public void log(int logLevel, LogLevel level, String template,
			Object... args);

	public void logThrowable(int verbosity, LogLevel level, Throwable e);

	void logBytes(int logLevel, LogLevel level, byte[] data, int offset,
			int length);

}
