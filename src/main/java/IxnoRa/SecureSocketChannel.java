/*
 * Adapts a FirewallConnection to blocking stream-style reads and writes. open() creates both
 * buffers and configures the connection from ConfigSource properties (firewall, timeout, SSL,
 * extra config), so it must run before read, write or flush. The connection delivers incoming
 * bytes to onData, which appends them to readBuffer and wakes a waiting read(); lock guards
 * readBuffer between the two. write() only collects bytes, and flush() sends them in one call.
 */
package IxnoRa;

public class SecureSocketChannel extends AbstractTransport implements Transport, DataReceiver
{
	private FirewallConnection connection;
	private ConfigSource properties;
	private ByteQueue writeBuffer;
	private ByteQueue readBuffer;
	private DataListener listener;
	private TransportSettings settings;
	private int timeoutMillis;
	private int port;
	private String host;
	private Object lock = new Object();

	public SecureSocketChannel(String host, int port, ConfigSource properties, TransportSettings settings)
	{
		this.host = host;
		this.port = port;
		this.properties = properties;
		this.settings = settings;
	}

	public void setListener(DataListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void open() throws TransportException
	{
		try
		{
			writeBuffer = new ByteQueue();
			readBuffer = new ByteQueue();

			// An existing connection is reused; close() nulls it, so the next open() builds a new
			// one and applies settings to it.
			if (connection == null)
			{
				connection = new FirewallConnection(host, port);
				connection.applySettings(settings);
			}

			// Registering this object as receiver is what routes incoming data into onData.
			connection.setDataReceiver(this);
			connection.setOptions(settings.getOptions());
			connection.initialize();

			if (listener != null)
			{
				connection.setListener(listener);
			}

			String sslCert = properties.getProperty("SSLCert");
			String sslClientCert = properties.getProperty("SSLClientCert");
			String sslClientCertSubject = properties.getProperty("SSLClientCertSubject");
			String sslClientCertPassword = properties.getProperty("SSLClientCertPassword");

			String firewallServer = properties.getProperty("FirewallServer");
			int firewallPort = StringUtil.toInt(properties.getProperty("FirewallPort"), 0);
			String firewallUser = properties.getProperty("FirewallUser");
			String firewallPassword = properties.getProperty("FirewallPassword");
			String firewallType = java.util.Objects.toString(properties.getProperty("FirewallType"), "");

			// Firewall settings apply only when FirewallServer is non-empty; FirewallPort defaults
			// to 0.
			if (!StringUtil.isEmpty(firewallServer))
			{
				connection.setFirewallHost(firewallServer);
				connection.setFirewallPort(firewallPort);
				// Credentials are set only with a non-empty FirewallUser; the password is passed
				// as given.
				if (!StringUtil.isEmpty(firewallUser))
				{
					connection.setFirewallUser(firewallUser);
					connection.setFirewallPassword(firewallPassword);
				}

				// A missing FirewallType or an unknown name leaves the type unset.
				if (firewallType.equalsIgnoreCase("none"))
				{
					connection.setFirewallType(0);
				}
				else if (firewallType.equalsIgnoreCase("tunnel"))
				{
					connection.setFirewallType(1);
				}
				else if (firewallType.equalsIgnoreCase("socks4"))
				{
					connection.setFirewallType(2);
				}
				else if (firewallType.equalsIgnoreCase("socks5"))
				{
					connection.setFirewallType(3);
				}
			}

			// Timeout is in seconds and defaults to 30; e.g. "5" gives 5000 ms, the longest read()
			// waits for data.
			timeoutMillis = StringUtil
					.toInt(properties.getProperty("Timeout"), 30) * 1000;

			int sslClientCertType = StringUtil.toCertStoreType(properties
					.getProperty("SSLClientCertType"));

			connection.setSslServerCert(sslCert);

			if (!StringUtil.isEmpty(sslClientCert))
			{
				connection.setSslClientCert(sslClientCertType, sslClientCert,
						sslClientCertPassword, sslClientCertSubject);
			}

			connection.setSslMode("AUTOMATIC");

			int enabledProtocols = StringUtil.toInt(
					properties.getProperty("SSLEnabledProtocols"), -1);

			// The default -1, and 0, leave the connection's protocols untouched.
			if (enabledProtocols > 0)
			{
				connection.setSslEnabledProtocols(enabledProtocols);
			}

			// Each indexed internalconfig value is added in index order.
			if (properties.getPropertyCount("internalconfig") > 0)
			{
				int size = properties.getPropertyCount("internalconfig");
				for (int x = 0; x < size; x++)
				{
					connection.addConfig(properties.getIndexedProperty("internalconfig", x));
				}
			}

			connection.setConnected(true);
		}
		catch (ComponentException ex)
		{
			// The ComponentException's message is kept, not the exception itself.
			throw new TransportException(StringUtil.getMessage(ex));
		}
	}

	@Override
	public void close()
	{
		// Nulling the field makes isConnected() false and lets a later open() create a fresh
		// connection.
		if (connection != null)
		{
			connection.dispose();
			connection = null;
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int size) throws TransportException
	{
		// Waits in 20 ms steps until bytes arrive or timeoutMillis passes; onData's notify ends a
		// wait early. On timeout with nothing buffered, read returns 0.
		int dataSize = readBuffer.length();
		long timeout = timeoutMillis + System.currentTimeMillis();
		while (dataSize == 0 && timeout > System.currentTimeMillis())
		{
			synchronized (lock)
			{
				try
				{
					lock.wait(20);
				}
				catch (InterruptedException ie)
				{
					ExceptionLogger.log(ie);
					// Restores the interrupt flag so callers can still see it.
					Thread.currentThread().interrupt();
					throw new TransportException(StringUtil.getMessage(ie), ie);
				}
				dataSize = readBuffer.length();
			}
		}

		int bytesRead = 0;

		synchronized (lock)
		{
			// Takes at most size bytes; e.g. 130 buffered with size 100 returns 100 and leaves 30
			// for the next read.
			bytesRead = (dataSize > size) ? size : dataSize;

			System.arraycopy(readBuffer.getBytes(0, bytesRead), 0, buffer, offset,
					bytesRead);
			readBuffer.remove(0, bytesRead);
		}

		return bytesRead;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws TransportException
	{
		try
		{
			// Nothing is sent here; bytes wait in writeBuffer until flush().
			writeBuffer.append(buffer, offset, length);
		}
		catch (ComponentException ex)
		{
			throw new TransportException(StringUtil.getMessage(ex));
		}
	}

	@Override
	public void flush() throws TransportException
	{
		try
		{
			byte[] buffer = writeBuffer.toByteArray();
			connection.send(buffer);
			// Clearing comes after send, so bytes stay queued when send throws.
			writeBuffer.clear();
		}
		catch (Exception e)
		{
			String message = null;
			if (e instanceof NetworkException)
			{
				message = e.getMessage();
			}

			ErrorDetail detail = null;
			// These four network messages become an ErrorDetail tagged "Transport"; any other
			// failure passes the original exception as the detail.
			if (message != null)
			{
				if (message.equals("Action impossible while not connected."))
				{
					detail = new ErrorDetail("Transport", message);
				}
				else if (message.startsWith("System error: Connection timed out"))
				{
					detail = new ErrorDetail("Transport", message);
				}
				else if (message.startsWith("System error: Connection reset"))
				{
					detail = new ErrorDetail("Transport", message);
				}
				else if (message.startsWith("System error: Socket is closed"))
				{
					detail = new ErrorDetail("Transport", message);
				}
			}
			throw new TransportException(StringUtil.getMessage(e), detail != null ? detail : e);
		}
	}

	@Override
	public boolean onData(byte[] buffer) throws Exception
	{
		synchronized (lock)
		{
			// Appending under the lock read() waits on keeps its length check and removal
			// consistent with new data.
			readBuffer.append(buffer);
			lock.notify();
		}
		return true;
	}

	@Override
	public boolean isConnected()
	{
		if (connection != null)
		{
			return connection.isConnected();
		}
		else
		{
			return false;
		}
	}
}
