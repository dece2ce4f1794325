package IxnoRa;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the outside network component under the three transports (a TCP client with firewall, SSL and SSH
 * support). It connects to the target host and port with java.net.Socket: directly, through an HTTP CONNECT tunnel
 * (type 1), a SOCKS4 proxy (type 2), a SOCKS5 proxy (type 3, the JDK's SOCKS client), or through a local port
 * forward of an SSH session (JSch). TLS runs with the JDK over the connected socket, trusting only the SSLCert
 * certificate when one is named. A reader thread hands received bytes to the transport that registered itself. Each
 * operation is written once; its other names call it. Failures are SshExceptions, which are also the NetworkException,
 * ConnectionException, ComponentException and ParseError the transports catch.
 */
public class FirewallConnection
{
	private static final String[] PROTOCOLS = {"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};

	private final String host;
	private final int port;
	private String firewallHost;
	private int firewallPort;
	private String firewallUser;
	private String firewallPassword;
	private int firewallType;
	private String sshHost;
	private int sshPort = 22;
	private String sshUser;
	private String sshPassword;
	private String fingerprint;
	private String keyFile;
	private String keyPassword;
	private String authMode;
	private boolean autoAdd;
	private String serverCert;
	private int clientCertType;
	private String clientCert;
	private String clientCertPassword;
	private String sslMode;
	private int protocols;
	private boolean trace;
	private boolean buffered;
	private String[] options;
	private final Map<String, String> config = new LinkedHashMap<String, String>();
	private SshLogger logger;
	private AbstractTransport transport;
	private DataReceiver receiver;
	private Session session;
	private volatile Socket socket;
	private OutputStream out;
	private volatile boolean connected;

	/** The target host and port. */
	public FirewallConnection(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/** DataListener declares no members, so the connection has nothing to call on it. */
	public void setListener(DataListener listener)
	{
	}

	public void setDataListener(DataListener listener)
	{
		setListener(listener);
	}

	public void setLogger(SshLogger logger)
	{
		this.logger = logger;
	}

	/** The transport whose onData(byte[], int, int) takes the received bytes. */
	public void setTransport(AbstractTransport transport)
	{
		this.transport = transport;
	}

	public void setCallbacks(AbstractTransport transport)
	{
		setTransport(transport);
	}

	/** The receiver whose onData(byte[]) takes the received bytes; it comes before a transport. */
	public void setDataReceiver(DataReceiver receiver)
	{
		this.receiver = receiver;
	}

	public void setFirewallHost(String host)
	{
		firewallHost = host;
	}

	public void setHost(String host)
	{
		setFirewallHost(host);
	}

	public void setFirewallPort(int port)
	{
		firewallPort = port;
	}

	public void setPort(int port)
	{
		setFirewallPort(port);
	}

	public void setFirewallUser(String user)
	{
		firewallUser = user;
	}

	public void setUser(String user)
	{
		setFirewallUser(user);
	}

	public void setFirewallPassword(String password)
	{
		firewallPassword = password;
	}

	public void setPassword(String password)
	{
		setFirewallPassword(password);
	}

	/** 0 none, 1 HTTP CONNECT tunnel, 2 SOCKS4, 3 SOCKS5. */
	public void setFirewallType(int type)
	{
		firewallType = type;
	}

	public void setProxyType(int type)
	{
		setFirewallType(type);
	}

	/** A "name=value" line; SSH sessions take these as their config. */
	public void addConfig(String line)
	{
		int eq = line.indexOf('=');
		config.put(eq < 0 ? line.trim() : line.substring(0, eq).trim(), eq < 0 ? "" : line.substring(eq + 1).trim());
	}

	public void addInternalConfig(String line)
	{
		addConfig(line);
	}

	public void addOption(String line)
	{
		addConfig(line);
	}

	public void applySettings(TransportSettings settings)
	{
		setOptions(settings.getOptions());
	}

	/** Config lines that initialize adds. */
	public void setOptions(String[] options)
	{
		this.options = options;
	}

	public void initialize()
	{
		if (options != null)
		{
			for (String line : options)
			{
				addConfig(line);
			}
		}
	}

	public void setBuffered(boolean buffered)
	{
		this.buffered = buffered;
	}

	public void setSshHost(String host)
	{
		sshHost = host;
	}

	public void setSshPort(int port)
	{
		sshPort = port;
	}

	public void setSshUser(String user)
	{
		sshUser = user;
	}

	public void setSshPassword(String password)
	{
		sshPassword = password;
	}

	/** The SSH server's key fingerprint as JSch gives it (for example "SHA256:..."); empty accepts any key. */
	public void setServerFingerprint(String fingerprint)
	{
		this.fingerprint = fingerprint;
	}

	/** A private key file (OpenSSH or PEM) and its passphrase. */
	public void setPublicKeyAuth(int certType, String certStore, String password, String subject)
	{
		keyFile = certStore;
		keyPassword = password;
	}

	public void setAuthMode(String mode)
	{
		authMode = mode;
	}

	/** Whether a server key is accepted when no fingerprint is given. */
	public void setAutoAdd(boolean autoAdd)
	{
		this.autoAdd = autoAdd;
	}

	/** The file of the server certificate to trust alone (PEM or DER). */
	public void setSslServerCert(String cert)
	{
		serverCert = cert;
	}

	public void setSslCert(String cert)
	{
		setSslServerCert(cert);
	}

	/** A key store file (type 1 JKS, else PKCS12) and its password. */
	public void setSslClientCert(int certType, String cert, String password, String subject)
	{
		clientCertType = certType;
		clientCert = cert;
		clientCertPassword = password;
	}

	/** AUTOMATIC starts TLS on connect; EXPLICIT waits for startSsl. */
	public void setSslMode(String mode)
	{
		sslMode = mode;
	}

	/** Flags: 0xC0 TLS 1.0, 0x300 TLS 1.1, 0xC00 TLS 1.2, 0x3000 TLS 1.3. */
	public void setSslEnabledProtocols(int protocols)
	{
		this.protocols = protocols;
	}

	public void setSslProtocols(int protocols)
	{
		setSslEnabledProtocols(protocols);
	}

	/** Logs each TLS handshake to the logger. */
	public void enableTrace()
	{
		trace = true;
	}

	public void connect()
	{
		disconnect();
		try
		{
			socket = StringUtil.isEmpty(sshHost) ? open(host, port) : tunnel();
			if ("AUTOMATIC".equalsIgnoreCase(sslMode))
			{
				startSsl();
			}
			else if (!"EXPLICIT".equalsIgnoreCase(sslMode))
			{
				start();
			}
		}
		catch (Exception e)
		{
			throw fail(e);
		}
	}

	public void setConnected(boolean connect)
	{
		if (connect)
		{
			connect();
		}
		else
		{
			disconnect();
		}
	}

	public void connect(boolean connect)
	{
		setConnected(connect);
	}

	/** Runs TLS over the connected socket, then starts reading. */
	public void startSsl()
	{
		try
		{
			SSLSocket ssl = (SSLSocket) sslContext().getSocketFactory().createSocket(socket, host, port, true);
			if (protocols > 0)
			{
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < PROTOCOLS.length; i++)
				{
					if ((protocols & (0xC0 << 2 * i)) != 0)
					{
						names.add(PROTOCOLS[i]);
					}
				}
				ssl.setEnabledProtocols(names.toArray(new String[0]));
			}
			if (trace && logger != null)
			{
				ssl.addHandshakeCompletedListener(e -> logger.log(5, null, e.getSession().getProtocol() + " " + e.getCipherSuite()));
			}
			ssl.startHandshake();
			socket = ssl;
			start();
		}
		catch (Exception e)
		{
			throw fail(e);
		}
	}

	public void send(byte[] data)
	{
		if (!connected)
		{
			throw new SshException("Action impossible while not connected.", null);
		}
		try
		{
			out.write(data);
			out.flush();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void disconnect()
	{
		connected = false;
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			Log.error(e);
		}
		if (session != null)
		{
			session.disconnect();
		}
		socket = null;
		session = null;
	}

	public void close()
	{
		disconnect();
	}

	public void dispose()
	{
		disconnect();
	}

	private SshException fail(Exception e)
	{
		disconnect();
		return e instanceof SshException ? (SshException) e : new SshException("System error: " + e.getMessage(), e);
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	/** A socket to host:port through the firewall settings. */
	private Socket open(String host, int port) throws IOException
	{
		if (StringUtil.isEmpty(firewallHost) || firewallType == 0)
		{
			return new Socket(host, port);
		}
		if (firewallType == 2)
		{
			// SOCKS4 CONNECT: version 4, command 1, the target's port and IPv4 address, the user id ended by a zero.
			Socket s = new Socket(firewallHost, firewallPort);
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			request.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port});
			request.write(InetAddress.getByName(host).getAddress());
			request.write((text(firewallUser) + "\0").getBytes(StandardCharsets.ISO_8859_1));
			s.getOutputStream().write(request.toByteArray());
			// The reply is 8 bytes; its second is 90 when the request is granted.
			byte[] reply = s.getInputStream().readNBytes(8);
			if (reply.length < 8 || reply[1] != 90)
			{
				s.close();
				throw new IOException("SOCKS4 request refused" + (reply.length < 2 ? "." : ": code " + (reply[1] & 0xFF)));
			}
			return s;
		}
		if (firewallType != 1)
		{
			if (!StringUtil.isEmpty(firewallUser))
			{
				// The JDK's SOCKS client asks the default Authenticator for the proxy's user and password.
				Authenticator.setDefault(new Authenticator()
				{
					protected PasswordAuthentication getPasswordAuthentication()
					{
						return "SOCKS5".equals(getRequestingProtocol()) && getRequestingPort() == firewallPort
								? new PasswordAuthentication(firewallUser, text(firewallPassword).toCharArray()) : null;
					}
				});
			}
			Socket s = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(firewallHost, firewallPort)));
			s.connect(new InetSocketAddress(host, port));
			return s;
		}
		Socket s = new Socket(firewallHost, firewallPort);
		String target = host + ":" + port;
		String auth = StringUtil.isEmpty(firewallUser) ? "" : "Proxy-Authorization: Basic " + Base64.getEncoder()
				.encodeToString((firewallUser + ":" + text(firewallPassword)).getBytes(StandardCharsets.UTF_8)) + "\r\n";
		s.getOutputStream().write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n" + auth + "\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		// The reply head is read byte by byte, so that nothing past it is taken from the tunnel.
		InputStream in = s.getInputStream();
		StringBuilder head = new StringBuilder();
		while (head.indexOf("\r\n\r\n") < 0)
		{
			int c = in.read();
			if (c < 0)
			{
				s.close();
				throw new IOException("Tunnel closed by the firewall.");
			}
			head.append((char) c);
		}
		if (!head.toString().matches("HTTP/\\S+ 200[\\s\\S]*"))
		{
			s.close();
			throw new IOException("Tunnel refused: " + head.substring(0, head.indexOf("\r\n")));
		}
		return s;
	}

	/** Opens the SSH session (through the firewall settings) and connects to a local forward to host:port. */
	private Socket tunnel() throws Exception
	{
		JSch jsch = new JSch();
		if (!StringUtil.isEmpty(keyFile))
		{
			jsch.addIdentity(keyFile, keyPassword);
		}
		jsch.setHostKeyRepository(new ServerKeys(jsch));
		session = jsch.getSession(sshUser, sshHost, sshPort);
		if (sshPassword != null)
		{
			session.setPassword(sshPassword);
		}
		session.setSocketFactory(new SocketFactory()
		{
			public Socket createSocket(String host, int port) throws IOException
			{
				return open(host, port);
			}

			public InputStream getInputStream(Socket socket) throws IOException
			{
				return socket.getInputStream();
			}

			public OutputStream getOutputStream(Socket socket) throws IOException
			{
				return socket.getOutputStream();
			}
		});
		session.setConfig("StrictHostKeyChecking", "yes");
		if (StringUtil.equalsIgnoreCase("Password", authMode))
		{
			session.setConfig("PreferredAuthentications", "password");
		}
		else if (StringUtil.equalsIgnoreCase("Public_Key", authMode))
		{
			session.setConfig("PreferredAuthentications", "publickey");
		}
		config.forEach(session::setConfig);
		if (logger != null)
		{
			session.setLogger(new com.jcraft.jsch.Logger()
			{
				public boolean isEnabled(int level)
				{
					return logger.isLoggable(level, null);
				}

				public void log(int level, String message)
				{
					logger.log(level, null, message);
				}
			});
		}
		session.connect();
		return new Socket("127.0.0.1", session.setPortForwardingL("127.0.0.1", 0, host, port));
	}

	private SSLContext sslContext() throws Exception
	{
		KeyManager[] keys = null;
		TrustManager[] trust = null;
		if (!StringUtil.isEmpty(clientCert))
		{
			char[] password = text(clientCertPassword).toCharArray();
			KeyStore store = KeyStore.getInstance(clientCertType == 1 ? "JKS" : "PKCS12");
			try (InputStream in = new FileInputStream(clientCert))
			{
				store.load(in, password);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(store, password);
			keys = factory.getKeyManagers();
		}
		if (!StringUtil.isEmpty(serverCert))
		{
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(null, null);
			try (InputStream in = new FileInputStream(serverCert))
			{
				store.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
			}
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(store);
			trust = factory.getTrustManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys, trust, null);
		return context;
	}

	/** Takes the output stream and starts the thread that hands received bytes on. */
	private void start() throws IOException
	{
		Socket mine = socket;
		InputStream in = mine.getInputStream();
		out = buffered ? new BufferedOutputStream(socket.getOutputStream()) : socket.getOutputStream();
		connected = true;
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[8192];
			try
			{
				for (int n; (n = in.read(buffer)) > 0;)
				{
					if (receiver != null)
					{
						receiver.onData(Arrays.copyOf(buffer, n));
					}
					else if (transport != null)
					{
						transport.onData(buffer, 0, n);
					}
				}
			}
			catch (Exception e)
			{
				if (connected && socket == mine)
				{
					Log.error(e);
				}
			}
			if (socket == mine)
			{
				connected = false;
			}
		}, "FirewallConnection reader");
		reader.setDaemon(true);
		reader.start();
	}

	/** Accepts the SSH server's key when its fingerprint is the one given, or, with none given, when autoAdd. */
	private class ServerKeys implements HostKeyRepository
	{
		private final JSch jsch;

		ServerKeys(JSch jsch)
		{
			this.jsch = jsch;
		}

		public int check(String host, byte[] key)
		{
			if (StringUtil.isEmpty(fingerprint))
			{
				return autoAdd ? OK : NOT_INCLUDED;
			}
			try
			{
				return fingerprint.equals(new HostKey(host, key).getFingerPrint(jsch)) ? OK : CHANGED;
			}
			catch (JSchException e)
			{
				return NOT_INCLUDED;
			}
		}

		public void add(HostKey key, UserInfo ui)
		{
		}

		public void remove(String host, String type)
		{
		}

		public void remove(String host, String type, byte[] key)
		{
		}

		public String getKnownHostsRepositoryID()
		{
			return "FirewallConnection";
		}

		public HostKey[] getHostKey()
		{
			return new HostKey[0];
		}

		public HostKey[] getHostKey(String host, String type)
		{
			return new HostKey[0];
		}
	}
}
