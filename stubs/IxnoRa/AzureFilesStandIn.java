/*
 * Serves each request with the JDK's HTTP server on a free loopback port. The one handler reads
 * the request whole and rebuilds the string to sign from the method, a fixed header list, the
 * sorted x-ms- headers, the path and the query with lower-cased names. It compares that string's
 * HMAC-SHA256 with Authorization before storing the body in a map keyed by raw path.
 */
package IxnoRa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the Azure Files service of one storage account: an HTTP server on 127.0.0.1 that keeps files in
 * memory. It checks each request's SharedKey signature against the account key it was started with, answers Put
 * Range (PUT /share/path?comp=range, x-ms-write: update, x-ms-range: bytes=S-E) by writing the body at S, creating
 * or growing the file as needed, and answers errors as the service does: an x-ms-error-code header and an XML
 * Error body.
 */
public class AzureFilesStandIn
{
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
	private static final String[] SIGNED_HEADERS = {"Content-Encoding", "Content-Language", "Content-Length",
		"Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match",
		"If-Unmodified-Since", "Range"};

	private final String account;
	private final byte[] key;
	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	/**
	 * Starts the server on a free port.
	 * @param key The account key, Base64
	 */
	public AzureFilesStandIn(String account, String key) throws IOException
	{
		this.account = account;
		this.key = Base64.getDecoder().decode(key);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The url to give a client as its Endpoint.
	 */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The content of a file, by its path (/share/dir/name), or null.
	 */
	public byte[] getFile(String path)
	{
		return files.get(path);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = exchange.getRequestBody().readAllBytes();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String path = exchange.getRequestURI().getRawPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		Map<String, String> query = new TreeMap<>();

		for(String pair : (rawQuery == null) ? new String[0] : rawQuery.split("&"))
		{
			String[] parts = pair.split("=", 2);
			query.merge(URLDecoder.decode(parts[0], StandardCharsets.UTF_8).toLowerCase(),
				(parts.length > 1) ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "", (a, b) -> a + "," + b);
		}

		Matcher range = RANGE.matcher(header(exchange, "x-ms-range"));

		if(auth == null)
			error(exchange, 401, "NoAuthenticationInformation",
				"Server failed to authenticate the request. Please refer to the information in the www-authenticate header.");
		else
		if(!auth.equals("SharedKey " + account + ":" + sign(stringToSign(exchange, path, query))))
			error(exchange, 403, "AuthenticationFailed",
				"Server failed to authenticate the request. Make sure the value of Authorization header is formed correctly including the signature.");
		else
		if(!exchange.getRequestMethod().equals("PUT") || !"range".equals(query.get("comp"))
			|| !header(exchange, "x-ms-write").equals("update") || path.lastIndexOf('/') < 1 || !range.matches()
			|| Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)) + 1 != body.length)
			error(exchange, 400, "InvalidInput", "One of the request inputs is not valid.");
		else
		{
			int start = Integer.parseInt(range.group(1));
			files.compute(path, (name, old) -> {
				// Azure Files takes Put Range only on a file already made by Create File and
				// refuses ranges past its size. Here a missing file is made and a short one is
				// grown, zero-filled.
				byte[] file = Arrays.copyOf((old == null) ? new byte[0] : old, Math.max((old == null) ? 0 : old.length, start + body.length));
				System.arraycopy(body, 0, file, start, body.length);
				return file;
			});
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		}
	}

	// The service's string-to-sign, computed from the request as received.
	private String stringToSign(HttpExchange exchange, String path, Map<String, String> query)
	{
		StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');

		for(String name : SIGNED_HEADERS)
		{
			String value = header(exchange, name);
			text.append((name.equals("Content-Length") && value.equals("0")) ? "" : value).append('\n');
		}

		Map<String, String> canonical = new TreeMap<>();

		for(Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet())
		{
			if(entry.getKey().toLowerCase().startsWith("x-ms-"))
				canonical.put(entry.getKey().toLowerCase(), String.join(",", entry.getValue()).trim());
		}

		canonical.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
		text.append('/').append(account).append(path);
		query.forEach((name, value) -> text.append('\n').append(name).append(':').append(value));
		return text.toString();
	}

	private String sign(String text)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch(java.security.GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String header(HttpExchange exchange, String name)
	{
		String value = exchange.getRequestHeaders().getFirst(name);
		return (value == null) ? "" : value;
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException
	{
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + message
			+ "</Message></Error>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("x-ms-error-code", code);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, xml.length);

		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(xml);
		}
	}
}
