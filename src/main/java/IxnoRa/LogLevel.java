package IxnoRa;

/**
 * The kind of a message given to an SshLogger, beside its numeric level.
 */
public enum LogLevel
{
}
