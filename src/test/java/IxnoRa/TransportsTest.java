/*
 * Tests the three transports against local peers that are started once for the class. The routes
 * are a direct socket, HTTP CONNECT and SOCKS4 proxies, TLS trusting a named certificate, and an
 * SSH forward with and without TLS. Each case checks an echo round trip; some also check that a
 * send fails after the peer hangs up.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransportsTest
{
	/**
	 * Static, so one directory serves the whole class; it holds the keystore and the cert.der that
	 * tlsEcho writes.
	 */
	@TempDir
	static Path dir;
	static int echo;
	static int tlsEcho;
	static SshServer ssh;

	@BeforeAll
	static void peers() throws Exception
	{
		echo = Peers.serve(Peers.plain(), Peers::echo);
		tlsEcho = Peers.tlsEcho(dir);
		ssh = Peers.ssh();
	}

	static MapConfigSource config()
	{
		return new MapConfigSource().set("Timeout", "1");
	}

	/** Sends "hello" (written from offset 1), reads it back in two parts, then 0 after Timeout. */
	static void roundTrip(Transport t)
	{
		t.write("xhello".getBytes(), 1, 5);
		t.flush();
		byte[] got = new byte[8];
		// A read returns no more than asked: 3 of the 5 echoed bytes, then the other 2, though 5
		// were asked.
		assertEquals(3, t.read(got, 0, 3));
		assertEquals(2, t.read(got, 3, 5));
		assertEquals("hello", new String(got, 0, 5));
		assertEquals(0, t.read(got, 0, 8));
	}

	/** Once the peer has hung up, a send fails with a Transport detail. */
	static void sendAfterHangUp(Transport t) throws Exception
	{
		Peers.hangUp();
		// Waits up to 250 × 20 ms = 5 s for the transport to notice the close.
		for (int i = 0; i < 250 && t.isConnected(); i++)
		{
			Thread.sleep(20);
		}
		// The write itself doesn't throw; the failure comes at flush.
		t.write(new byte[1], 0, 1);
		TransportException e = assertThrows(TransportException.class, t::flush);
		assertEquals("Action impossible while not connected.", e.getMessage());
		assertEquals("Transport", ((ErrorDetail) e.getCause()).category);
	}

	@Test
	void firewallTransportDirectAndThroughTunnel() throws Exception
	{
		FirewallTransport t = new FirewallTransport("127.0.0.1", echo, config(), null);
		t.connect();
		roundTrip(t);
		sendAfterHangUp(t);
		t.close();
		assertFalse(t.isConnected());
		assertThrows(TransportException.class, t::flushOutgoing);

		int proxy = Peers.serve(Peers.plain(), Peers::proxy);
		// echo.invalid cannot resolve, so this passes only if the transport hands the name to the
		// proxy instead of looking it up itself.
		t = new FirewallTransport("echo.invalid", echo,
				config().set("FirewallServer", "127.0.0.1").set("FirewallPort", "" + proxy).set("FirewallType", "Tunnel"), null);
		t.connect();
		roundTrip(t);
		t.close();

		MapConfigSource socks4 = config().set("FirewallServer", "127.0.0.1")
				.set("FirewallPort", "" + Peers.serve(Peers.plain(), Peers::socks4)).set("FirewallType", "socks4");
		t = new FirewallTransport("127.0.0.1", echo, socks4.set("FirewallUser", "u"), null);
		t.connect();
		roundTrip(t);
		t.close();
		// set changes the same source, so this connect sends user x, which the SOCKS4 peer
		// refuses.
		assertThrows(TransportException.class, new FirewallTransport("127.0.0.1", echo, socks4.set("FirewallUser", "x"), null)::connect);
	}

	@Test
	void secureSocketChannelTrustsSslCert() throws Exception
	{
		SecureSocketChannel t = new SecureSocketChannel("127.0.0.1", tlsEcho,
				config().set("SSLCert", dir.resolve("cert.der").toString()), () -> new String[0]);
		t.open();
		roundTrip(t);
		sendAfterHangUp(t);
		t.close();

		// Without SSLCert, the peer's self-signed certificate is not trusted and open fails.
		t = new SecureSocketChannel("127.0.0.1", tlsEcho, config(), () -> new String[0]);
		assertThrows(TransportException.class, t::open);
	}

	@Test
	void sshTunnelStreamChecksFingerprintAndRunsSsl() throws Exception
	{
		MapConfigSource c = config().set("SSHServer", "127.0.0.1").set("SSHPort", "" + ssh.getPort())
				.set("SSHUser", "u").set("SSHPassword", "pw").set("SSHServerFingerPrint", Peers.fingerprint(ssh));
		// a firewall server without a FirewallType keeps the client's default type: no firewall
		SshTunnelStream t = new SshTunnelStream("127.0.0.1", echo, c.set("FirewallServer", "127.0.0.1"), null);
		t.open();
		roundTrip(t);
		// a chunk handed on from offset 2 queues its own bytes alone
		t.onData("xxhi".getBytes(), 2, 2);
		byte[] got = new byte[4];
		assertEquals(2, t.read(got, 0, 4));
		assertEquals("hi", new String(got, 0, 2));
		sendAfterHangUp(t);
		t.close();

		// c is changed in place, so this case keeps the SSH settings and firewall server of the
		// first case.
		t = new SshTunnelStream("127.0.0.1", tlsEcho, c.set("UseSSL", "true").set("SSLCert", dir.resolve("cert.der").toString()), null);
		t.open();
		roundTrip(t);
		t.close();

		c.set("SSHServerFingerPrint", "SHA256:wrong");
		assertThrows(TransportException.class, new SshTunnelStream("127.0.0.1", echo, c, null)::open);
	}
}
