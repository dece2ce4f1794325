/*
 * Runs small servers on the loopback address for the transport tests. serve keeps accepting on a
 * daemon thread and runs a handler for each socket on its own daemon thread. It also records each
 * socket in accepted, so that hangUp can later close every peer-side socket. Handlers relay with
 * pump, which copies until end of stream and then closes its output; the proxies run one pump for
 * each direction.
 */
package IxnoRa;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Test peers on 127.0.0.1: echo, TLS echo, HTTP CONNECT proxy, SOCKS4 proxy, SSH server (user u, password pw) that
 * forwards.
 */
class Peers
{
	interface Task
	{
		void run() throws Exception;
	}

	interface Handler
	{
		void handle(Socket s) throws Exception;
	}

	/**
	 * Shared by every accept thread and by hangUp; a copy-on-write list lets hangUp iterate while
	 * new sockets are being added.
	 */
	static final List<Socket> accepted = new CopyOnWriteArrayList<>();

	/**
	 * Daemon threads don't hold the JVM open once the tests finish.
	 */
	static void spawn(Task task)
	{
		Thread t = new Thread(() -> {
			try
			{
				task.run();
			}
			catch (Exception e)
			{
				// the peer's side ends
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static int serve(ServerSocket server, Handler handler)
	{
		spawn(() -> {
			while (true)
			{
				Socket s = server.accept();
				accepted.add(s);
				spawn(() -> handler.handle(s));
			}
		});
		return server.getLocalPort();
	}

	static ServerSocket plain() throws Exception
	{
		return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	static void pump(InputStream in, OutputStream out) throws Exception
	{
		byte[] b = new byte[4096];
		// Each chunk is flushed so relayed bytes reach the other side at once. At end of stream,
		// closing out closes the socket it belongs to.
		for (int n; (n = in.read(b)) > 0;)
		{
			out.write(b, 0, n);
			out.flush();
		}
		out.close();
	}

	static void echo(Socket s) throws Exception
	{
		pump(s.getInputStream(), s.getOutputStream());
	}

	static void proxy(Socket s) throws Exception
	{
		InputStream in = s.getInputStream();
		StringBuilder head = new StringBuilder();
		while (head.indexOf("\r\n\r\n") < 0)
		{
			head.append((char) in.read());
		}
		// Any host name is taken as 127.0.0.1, so only a tunnelled connection reaches the target.
		String target = head.toString().split(" ")[1];
		Socket t = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(target.split(":")[1]));
		s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
		spawn(() -> pump(t.getInputStream(), s.getOutputStream()));
		pump(in, t.getOutputStream());
	}

	/** A SOCKS4 proxy that grants user id "u" alone and refuses any other request with code 91. */
	static void socks4(Socket s) throws Exception
	{
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The first two bytes, version 4 and command 1 (CONNECT), are read big-endian as 0x0401;
		// any other request closes the connection.
		if (in.readUnsignedShort() != 0x0401)
		{
			s.close();
			return;
		}
		int port = in.readUnsignedShort();
		InetAddress ip = InetAddress.getByAddress(in.readNBytes(4));
		StringBuilder user = new StringBuilder();
		for (int c; (c = in.read()) > 0;)
		{
			user.append((char) c);
		}
		boolean granted = "u".contentEquals(user);
		// The reply is a zero byte, then 90 or 91, then six zero bytes where a port and address
		// would go.
		s.getOutputStream().write(new byte[] {0, (byte) (granted ? 90 : 91), 0, 0, 0, 0, 0, 0});
		if (granted)
		{
			Socket t = new Socket(ip, port);
			spawn(() -> pump(t.getInputStream(), s.getOutputStream()));
			pump(in, t.getOutputStream());
		}
	}

	/** Closes the peers' side of every connection. */
	static void hangUp() throws Exception
	{
		for (Socket s : accepted)
		{
			s.close();
		}
	}

	/** A TLS echo server whose key is made by keytool now; its certificate is written to dir/cert.der. */
	static int tlsEcho(Path dir) throws Exception
	{
		Path ks = dir.resolve("ks.p12");
		char[] pw = "secret".toCharArray();
		// keytool from the running JDK makes a self-signed EC key under alias s, with CN=localhost
		// and two days' validity; waitFor blocks until keytool exits.
		new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keyalg", "EC", "-alias", "s", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore",
				ks.toString(), "-storepass", "secret", "-validity", "2").inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(Files.newInputStream(ks), pw);
		Files.write(dir.resolve("cert.der"), store.getCertificate("s").getEncoded());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pw);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return serve(context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()),
				Peers::echo);
	}

	static SshServer ssh() throws Exception
	{
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Any user name passes; only the password is checked.
		server.setPasswordAuthenticator((user, password, session) -> "pw".equals(password));
		// Lets clients open forwards to any address, which the SSH tunnel tests use to reach the
		// echo peers.
		server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		server.start();
		return server;
	}

	static String fingerprint(SshServer server) throws Exception
	{
		// The fingerprint of the first host key, given to the client as SSHServerFingerPrint.
		return KeyUtils.getFingerPrint(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
	}
}
