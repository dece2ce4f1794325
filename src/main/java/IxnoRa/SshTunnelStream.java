/*
 * Transport that moves bytes through a FirewallConnection over SSH, optionally through a firewall
 * and with explicit SSL. open reads every setting from the ConfigSource and must run before read,
 * write or flush, because it creates both buffers and the client. write only queues bytes, and
 * flush sends them. Incoming data reaches receiveBuffer through onData, while read waits on the
 * shared lock until data arrives or the timeout passes.
 */
package IxnoRa;

public class SshTunnelStream extends AbstractTransport implements Transport {
	private FirewallConnection client;
	/**
	 * Milliseconds, set in open from the Timeout setting given in seconds. It is 0 until open
	 * runs.
	 */
	private int timeoutMs;
	/**
	 * Guards receiveBuffer. onData adds bytes and notifies, while read waits and consumes.
	 */
	private Object lock = new Object();
	private ByteQueue sendBuffer;
	private ByteQueue receiveBuffer;
	private int port;
	private String host;
	private ConfigSource settings;
	private SshLogger logger;
	private DataListener listener;

	public SshTunnelStream(String host, int port, ConfigSource settings,
			SshLogger logger) {
		this.host = host;
		this.port = port;
		this.settings = settings;
		this.logger = logger;
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	@Override
	public void open() throws TransportException {
		try {
			this.sendBuffer = new ByteQueue();
			this.receiveBuffer = new ByteQueue();
			this.client = new FirewallConnection(host, port);
			this.client.setBuffered(true);
			// Registers this stream, whose onData fills receiveBuffer, as the client's callbacks.
			this.client.setCallbacks(this);

			// The listener and logger take effect only if set before open; a later setListener
			// call never reaches the client.
			if (this.listener != null)
				this.client.setDataListener(this.listener);

			if (this.logger != null)
				this.client.setLogger(this.logger);

			// Verbosity defaults to 0 here. At 5 or more it adds SSH packet logging and, with SSL,
			// enables tracing.
			int verbosity = StringUtil.parseInt(settings.getString("Verbosity"),
					0);

			// firewall settings
			String firewallServer = settings.getString("FirewallServer");
			// All firewall settings are ignored unless FirewallServer is non-empty. A missing
			// FirewallPort becomes 0.
			if (!StringUtil.isNullOrEmpty(firewallServer)) {
				int firewallPort = StringUtil.parseInt(
						settings.getString("FirewallPort"), 0);
				String firewallUser = settings
						.getString("FirewallUser");
				String firewallPassword = settings.getString("FirewallPassword");
				String firewallType = java.util.Objects.toString(settings.getString("FirewallType"), "");

				this.client.setFirewallHost(firewallServer);
				this.client.setFirewallPort(firewallPort);

				// The password is applied only together with a non-empty user.
				if (!StringUtil.isNullOrEmpty(firewallUser)) {
					this.client.setFirewallUser(firewallUser);
					this.client.setFirewallPassword(firewallPassword);
				}

				// An absent or unrecognised type leaves the client's default in place.
				if (firewallType.equalsIgnoreCase("none"))
					this.client.setFirewallType(0);
				else if (firewallType.equalsIgnoreCase("tunnel"))
					this.client.setFirewallType(1);
				else if (firewallType.equalsIgnoreCase("socks4"))
					this.client.setFirewallType(2);
				else if (firewallType.equalsIgnoreCase("socks5"))
					this.client.setFirewallType(3);
			}

			// Converts seconds to milliseconds: a Timeout of 15 gives 15000, and the default of 30
			// gives 30000.
			this.timeoutMs = StringUtil.parseInt(
					settings.getString("Timeout"), 30) * 1000; // ms

			// ssh server settings
			String sshServer = settings.getString("SSHServer");
			int sshPort = StringUtil.parseInt(settings.getString("SSHPort"),
					22);
			String sshUser = settings.getString("SSHUser");
			String sshAuthMode = settings.getString("SSHAuthMode");
			String sshPassword = settings.getString("SSHPassword");
			String sshServerFingerPrint = settings
					.getString("SSHServerFingerPrint");
			int sshClientCertType = StringUtil.parseCertType(settings
					.getString("SSHClientCertType"));
			String sshCertStore = settings.getString("SSHClientCert");
			String sshCertStorePassword = settings
					.getString("SSHClientCertPassword");
			String sshCertSubject = settings.getString("SSHClientCertSubject");

			this.client.setSshHost(sshServer);
			this.client.setSshPort(sshPort);
			this.client.setSshUser(sshUser);

			// The password is applied when no auth mode is given or the mode is Password, ignoring
			// case.
			if (StringUtil.isNullOrEmpty(sshAuthMode)
					|| StringUtil.equalsIgnoreCase("Password", sshAuthMode))
				this.client.setSshPassword(sshPassword);

			this.client.setServerFingerprint(sshServerFingerPrint);

			// Enable ssh-level logging
			if (verbosity >= 5) {
				this.client.addOption("LogSSHPackets=true");
			}

			// Public key auth is set only when SSHClientCert is non-empty and the mode is
			// Public_Key.
			if (!StringUtil.isNullOrEmpty(sshCertStore)
					&& StringUtil.equalsIgnoreCase("Public_Key", sshAuthMode)) {

				this.client.setPublicKeyAuth(sshClientCertType, sshCertStore,
						sshCertStorePassword, sshCertSubject);
			}

			// A non-empty mode is also passed on as given, after the credentials above.
			if (!StringUtil.isNullOrEmpty(sshAuthMode))
				this.client.setAuthMode(sshAuthMode);

			// ssl settings
			boolean isSSL = StringUtil.parseBoolean(
					settings.getString("UseSSL"), false);

			// SSL settings are read only when UseSSL parses as true.
			if (isSSL) {
				String sslCert = settings.getString("SSLCert");
				String sslClientCert = settings.getString("SSLClientCert");
				String sslClientCertSubject = settings
						.getString("SSLClientCertSubject");
				String sslClientCertPassword = settings
						.getString("SSLClientCertPassword");
				int sslClientCertType = StringUtil.parseCertType(
						settings.getString("SSLClientCertType"));

				this.client.setSslCert(sslCert);

				if (!StringUtil.isNullOrEmpty(sslClientCert))
					this.client.setSslClientCert(sslClientCertType,
							sslClientCert, sslClientCertPassword,
							sslClientCertSubject);

				if (verbosity >= 5)
					this.client.enableTrace();

				this.client.setSslMode("EXPLICIT");

				int enabledProtocol = StringUtil.parseInt(
						settings.getString("SSLEnabledProtocols"), -1);
				// Only a positive SSLEnabledProtocols value is applied. The default -1, or 0,
				// skips the call.
				if (enabledProtocol > 0)
					this.client.setSslProtocols(enabledProtocol);
			}

			// Each internalconfig value is passed to addOption in index order.
			if (settings.count("internalconfig") > 0) {
				int count = settings.count("internalconfig");
				for (int i = 0; i < count; i++) {
					String internalConfig = settings
							.getString("internalconfig", i);
					this.client.addOption(internalConfig);
				}
			}

			this.client.setAutoAdd(true);
			this.client.connect();

			// startSsl is called only after connect, and only when UseSSL is true.
			if (isSSL)
				this.client.startSsl();

		} catch (ParseError ex) {
			// A settings parse failure is rethrown as TransportException carrying the error
			// description.
			throw new TransportException(StringUtil.describe(ex));
		}

	}

	@Override
	public void close() {
		// A second call finds client null and does nothing.
		if (client != null) {
			client.disconnect();
			client = null;
		}
	}

	/**
	 * Waits up to the timeout, polling every 20 ms, for any data to arrive. It then returns at
	 * most length bytes and may return 0 on timeout.
	 */
	@Override
	public int read(byte[] bytes, int offset, int length)
			throws TransportException {
		// The first size check runs without the lock, and the loop rechecks under the lock after
		// each wait. For example, with Timeout 30 and nothing arriving, the loop ends after about
		// 30000 ms with available still 0.
		int available = this.receiveBuffer.size();
		long deadline = this.timeoutMs + System.currentTimeMillis();

		while (available == 0 && deadline > System.currentTimeMillis()) {
			synchronized (lock) {
				try {
					lock.wait(20);
				} catch (InterruptedException ex) {
					Logging.logException(ex);
					// Restores the interrupt flag before converting the interruption into
					// TransportException.
					Thread.currentThread().interrupt();
					throw new TransportException(StringUtil.describe(ex), ex);
				}

				available = this.receiveBuffer.size();
			}
		}

		int size = 0;
		synchronized (this.lock) {
			// we copy bytes till length
			size = available > length ? length : available;
			System.arraycopy(this.receiveBuffer.peek(0, size), 0, bytes, offset,
					size);
			// Drops the bytes just copied so that the next read starts after them.
			this.receiveBuffer.consume(0, size);
		}

		return size;
	}

	@Override
	public void write(byte[] bytes, int offset, int length)
			throws TransportException {
		try {
			// Nothing is sent here; the bytes wait in sendBuffer until flush.
			this.sendBuffer.add(bytes, offset, length);
		} catch (ParseError ex) {
			throw new TransportException(StringUtil.describe(ex));
		}

	}

	@Override
	public void flush() throws TransportException {
		try {
			byte[] sendBuffer = this.sendBuffer.drain();
			// clear is reached only when send returns without throwing.
			this.client.send(sendBuffer);
			this.sendBuffer.clear();
		} catch (Exception e) {
			String sshMessage = null;
			// Four known SshException messages are wrapped in an ErrorDetail labelled Transport.
			// Any other failure keeps the original exception as the cause.
			if (e instanceof SshException) {
				sshMessage = e.getMessage();
			}
			ErrorDetail detail = null;
			if (sshMessage != null) {
				if (sshMessage
						.equals("Action impossible while not connected.")) {
					detail = new ErrorDetail("Transport", sshMessage);
				} else if (sshMessage
						.startsWith("System error: Connection timed out")) {
					detail = new ErrorDetail("Transport", sshMessage);
				} else if (sshMessage
						.startsWith("System error: Connection reset")) {
					detail = new ErrorDetail("Transport", sshMessage);
				} else if (sshMessage
						.startsWith("System error: Socket is closed")) {
					detail = new ErrorDetail("Transport", sshMessage);
				}
			}
			throw new TransportException(StringUtil.describe(e),
					detail == null ? e : detail);
		}

	}

	@Override
	public boolean onData(byte[] bytes, int offset, int length)
			throws Exception {
		synchronized (this.lock) {
			// Queues length bytes from offset. For example, offset 4 and length 10 queues
			// bytes 4 to 13.
			this.receiveBuffer.add(bytes, offset, length);
			// Wakes a reader waiting on the lock so that it can take the data before its 20 ms
			// wait runs out.
			this.lock.notify();
		}

		return true;
	}

	@Override
	public boolean isConnected() {
		// False before open and after close, because client is null then.
		return this.client != null && this.client.isConnected();
	}

}
