package IxnoRa;

import java.util.Arrays;
import java.util.HashMap;

/**
 * What a dialect is given to connect: the caller's settings and the logger that receives its trace.
 */
public class ConnectionContext
{
	protected final ConfigSource config;
	protected final SshLogger logger;

	public ConnectionContext(ConfigSource config, SshLogger logger)
	{
		this.config = config;
		this.logger = logger;
	}

	public SshLogger getLogger()
	{
		return logger;
	}

	public String getProperty(String name)
	{
		return config.getProperty(name);
	}

	/** Every setting, each with its first value. */
	public HashMap<String, String> getProperties()
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		for (String key : config.isMap() ? config.getMap().keySet() : Arrays.asList(config.getKeys()))
		{
			properties.put(key, config.getString(key));
		}
		return properties;
	}
}
