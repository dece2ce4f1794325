package IxnoRa;

/**
 * What an older-style dialect is given to connect: the same as a ConnectionContext.
 */
public class Settings extends ConnectionContext {
	public Settings(ConfigSource config, SshLogger logger) {
		super(config, logger);
	}
}
