/*
 * Tests AzureFileClient against the local AzureFilesStandIn service. It covers a two-range upload
 * written at an offset, the checks setProperty applies to values, and the StorageException codes
 * and messages for a wrong key, an empty key and a bare 404. Each test gets a fresh service,
 * stopped after it, and a client whose progress callback records each reported index.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AzureFileClientTest
{
	static final String KEY = "a2V5LW9mLXRoZS1hY2NvdW50";
	static final String FILE = "/share1/my%20file.bin";
	AzureFilesStandIn service;
	List<Integer> progress = new ArrayList<>();

	@BeforeEach
	void start() throws Exception
	{
		service = new AzureFilesStandIn("acct", KEY);
	}

	@AfterEach
	void stop()
	{
		service.stop();
	}

	AzureFileClient client(String key)
	{
		// Records the index argument of each progress callback, so a test can check which ranges
		// were reported.
		ProgressListener owner = (type, index, cancel) -> progress.add(index);
		AzureFileClient client = new AzureFileClient(owner, null);
		client.setProperty("Endpoint", service.getUrl() + "/");
		client.setProperty("AccountName", "acct");
		client.setProperty("AccountKey", key);
		// FILE keeps its space percent-encoded, and the signed resource checked below contains it
		// in that form.
		client.setProperty("CopySource", service.getUrl() + FILE);
		return client;
	}

	@Test
	void writesInRangesAtTheirOffsets()
	{
		// 4194304 + 1000 bytes make the upload send one 4194304-byte range and then a 1000-byte
		// one, reported as progress indexes 0 and 1.
		byte[] data = new byte[4194304 + 1000];
		for(int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 7 + i / 251);

		AzureFileClient client = client(KEY);
		client.upload(data, 100);

		byte[] file = service.getFile(FILE);
		// The upload starts at offset 100, so the file's first 100 bytes stay zero.
		assertEquals(100 + data.length, file.length);
		assertArrayEquals(new byte[100], Arrays.copyOf(file, 100));
		assertArrayEquals(data, Arrays.copyOfRange(file, 100, file.length));
		assertEquals(List.of(0, 1), progress);
		String signed = client.getProperty("LastStringToSign");
		// The last string to sign is for the second range: content length 1000, and a range from
		// 100 + 4194304 = 4194404 to 4194404 + 1000 - 1 = 4195403, ending with the resource and
		// comp:range.
		assertTrue(signed.startsWith("PUT\n\n\n1000\n"), signed);
		assertTrue(signed.contains("x-ms-range:bytes=4194404-4195403\n"), signed);
		assertTrue(signed.endsWith("/acct" + FILE + "\ncomp:range"), signed);
	}

	@Test
	void propertyRules()
	{
		AzureFileClient client = client(KEY);
		assertEquals("2022-11-02", client.getProperty("APIVersion"));
		assertEquals(service.getUrl(), client.getProperty("Endpoint"));
		client.setProperty("Endpoint", " ");
		// A blank Endpoint is not kept; the client reports the bare default suffix instead.
		assertEquals(".core.windows.net", client.getProperty("Endpoint"));
		client.setProperty("MaxResults", "5000");
		// 5000 and -1 are accepted, while 0 and 5001 throw StorageException with code 202.
		client.setProperty("MaxResults", "-1");
		assertEquals("-1", client.getProperty("MaxResults"));
		for(String bad : new String[]{"0", "5001"})
			assertEquals(202, assertThrows(StorageException.class, () -> client.setProperty("MaxResults", bad)).getCode());
		client.setProperty("OAuthProfile", "shares");
		assertEquals("shares", client.getProperty("OAuthProfile"));
		// Setting OAuthProfile to "blobs" after "shares" throws with code 202 and leaves "shares"
		// in place.
		assertEquals(202, assertThrows(StorageException.class, () -> client.setProperty("OAuthProfile", "blobs")).getCode());
		assertEquals("shares", client.getProperty("OAuthProfile"));
	}

	@Test
	void serverErrors() throws Exception
	{
		StorageException wrongKey = assertThrows(StorageException.class,
			() -> client("b3RoZXIta2V5").upload(new byte[10], 0));
		// A key the service cannot verify gives code 603 with AuthenticationFailed in the message.
		// An empty key gives 600 with NoAuthenticationInformation.
		assertEquals(603, wrongKey.getCode());
		assertTrue(wrongKey.getMessage().startsWith("Server Error [AuthenticationFailed]: Server failed"), wrongKey.getMessage());

		StorageException noKey = assertThrows(StorageException.class, () -> client("").upload(new byte[10], 0));
		assertEquals(600, noKey.getCode());
		assertEquals("Server Error [NoAuthenticationInformation]: Server failed to authenticate the request. "
			+ "Please refer to the information in the www-authenticate header.", noKey.getMessage());
		// Neither failed upload creates the file or reports any progress.
		assertNull(service.getFile(FILE));
		assertEquals(List.of(), progress);

		// A second server on a free loopback port answers every request with 404 and no body. The
		// expected message then carries only the HTTP status.
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bare.createContext("/", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		bare.start();
		AzureFileClient client = client(KEY);
		client.setProperty("CopySource", "http://127.0.0.1:" + bare.getAddress().getPort() + FILE);
		StorageException notFound = assertThrows(StorageException.class, () -> client.upload(new byte[10], 0));
		bare.stop(0);
		assertEquals(600, notFound.getCode());
		assertEquals("Server Error [HTTP 404]", notFound.getMessage());
	}
}
