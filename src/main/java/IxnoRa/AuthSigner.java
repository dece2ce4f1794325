package IxnoRa;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs storage requests with SharedKey: HMAC-SHA256, keyed with the account key, over the service's
 * string-to-sign.
 */
public class AuthSigner
{
	// The standard headers of the string-to-sign, in order, after the verb.
	private static final String[] SIGNED_HEADERS = {"Content-Encoding", "Content-Language", "Content-Length",
		"Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match",
		"If-Unmodified-Since", "Range"};

	private String accountKey = "";
	private String accountName = "";
	private long length;
	private String stringToSign = "";

	public AuthSigner(Object object)
	{
	}

	public void reset()
	{
		accountKey = "";
		accountName = "";
		length = 0;
		stringToSign = "";
	}

	/**
	 * The string-to-sign of the last signed request.
	 */
	public String getStringToSign()
	{
		return stringToSign;
	}

	/**
	 * The body length of the next request to sign.
	 */
	public void setLength(long value)
	{
		length = value;
	}

	public void setCredentials(String accountKey, String accountName)
	{
		this.accountKey = accountKey;
		this.accountName = accountName;
	}

	/**
	 * Writes the Authorization value of a request into out; with no account key, out is left as it is.
	 * An x-ms-date header is added to headers when there is no date header.
	 * @param verb The HTTP verb
	 * @param url The request url
	 */
	public void sign(String verb, String url, List<NameValue> queryParams, List<NameValue> headers, StringBuilderText out)
	{
		if(find(headers, "x-ms-date") == null && find(headers, "Date") == null)
			headers.add(new NameValue("x-ms-date",
				DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))));

		StringBuilder text = new StringBuilder(verb).append('\n');

		for(String name : SIGNED_HEADERS)
		{
			String value = name.equals("Content-Length") ? ((length > 0) ? length + "" : "") : find(headers, name);
			text.append((value == null) ? "" : value).append('\n');
		}

		Map<String, String> canonical = new TreeMap<>();

		for(NameValue header : headers)
		{
			if(header.getName().toLowerCase().startsWith("x-ms-"))
				canonical.merge(header.getName().toLowerCase(), header.getValue().trim(), (a, b) -> a + "," + b);
		}

		for(Map.Entry<String, String> entry : canonical.entrySet())
			text.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');

		text.append('/').append(accountName).append(URI.create(url).getRawPath());
		canonical.clear();

		for(NameValue param : queryParams)
			canonical.merge(param.getName().toLowerCase(), param.getValue(), (a, b) -> a + "," + b);

		for(Map.Entry<String, String> entry : canonical.entrySet())
			text.append('\n').append(entry.getKey()).append(':').append(entry.getValue());

		stringToSign = text.toString();
		length = 0;

		if(accountKey.isEmpty())
			return;

		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(Base64.getDecoder().decode(accountKey), "HmacSHA256"));
			out.setText("SharedKey " + accountName + ":"
				+ Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8))));
		}
		catch(java.security.GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String find(List<NameValue> headers, String name)
	{
		for(NameValue header : headers)
		{
			if(header.getName().equalsIgnoreCase(name))
				return header.getValue();
		}

		return null;
	}
}
