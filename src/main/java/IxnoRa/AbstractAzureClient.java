package IxnoRa;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Base of the Azure Storage clients. A subclass collects a request's query parameters and headers here, then
 * hands over the uri and body; finish sends the request over HTTP, reads the response and checks it for errors.
 * Settings are read and written by name through handleProperty.
 */
public abstract class AbstractAzureClient
{
	// Progress type reported after each section that upload wrote.
	public static final int PROGRESS_SECTION = 1;

	protected int maxTransferSize;
	protected boolean verbose;
	protected StringBuilderText range = new StringBuilderText();
	protected long byteOffset;
	protected Vector<NameValue> queryParams = new Vector<>();
	// The headers of the request being built.
	protected Vector<NameValue> requestHeaders = new Vector<>();
	protected boolean persistent;
	protected XmlHelper xmlParser = new XmlHelper(null, null);

	private String logLevel = "";
	private String headerText = "";
	private String rawHeaderText = "";
	private String requestText = "";
	private String uri = "";
	private byte[] body = new byte[0];
	private long requestLength = -1;
	private HttpClient client;
	private final Map<String, String> responseFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private byte[] responseBody = new byte[0];

	public AbstractAzureClient(Object owner, Object object)
	{
	}

	/**
	 * Reads a setting.
	 */
	public String getProperty(String name)
	{
		return handleProperty(new Property(name, null, true));
	}

	/**
	 * Writes a setting.
	 */
	public void setProperty(String name, String value)
	{
		handleProperty(new Property(name, value, false));
	}

	protected String handleProperty(Property prop)
	{
		if(prop.isNamed("LogLevel"))
		{
			if(prop.isRead())
				return logLevel;

			logLevel = prop.asString();
		}

		return "";
	}

	/**
	 * Writes data to the file, starting at offset, in sections of at most maxTransferSize bytes. Each written
	 * section is reported to onProgress; a listener that sets cancel[0] stops the upload.
	 */
	public void upload(byte[] data, long offset)
	{
		boolean[] cancel = new boolean[1];
		byteOffset = offset;

		for(int pos = 0, index = 0; pos < data.length && !cancel[0]; index++)
		{
			DataBuffer section = new DataBuffer();
			section.setData(data, pos, Math.min(maxTransferSize, data.length - pos));
			writeData(section, section.length());
			pos += section.length();
			onProgress(PROGRESS_SECTION, index, cancel);
		}
	}

	public abstract void onProgress(int type, int index, boolean[] cancel);

	/**
	 * Re-initialize the component.
	 */
	public void clear()
	{
		clearHeaders();
		releaseRequest();
		releaseRange();
		headerText = "";
		rawHeaderText = "";
		requestText = "";
		range.clear();
		byteOffset = 0;
		logLevel = "";
	}

	public abstract String getHeaderText();

	public void setHeaderText(String value)
	{
		headerText = value;
	}

	public void setRawHeaderText(String value)
	{
		rawHeaderText = value;
	}

	public abstract String getRequestText();

	/**
	 * The Authorization value of the request; empty sends none.
	 */
	public void setRequestText(String value)
	{
		requestText = value;
	}

	public void setRange(String value)
	{
		range.setText(value);
	}

	protected abstract void writeData(DataBuffer data, long length);

	protected abstract void sendBlock(String url, int operation, byte[] data, int dataLength, boolean auth);

	protected abstract void checkErrorCode();

	protected abstract void checkXmlError(StringBuilderText value);

	protected void sendRequest(String url, int operation, String body)
	{
		sendBlock(url, operation, body.getBytes(StandardCharsets.UTF_8), -1, false);
	}

	protected void addParam(String name, String value)
	{
		queryParams.add(new NameValue(name, value));
	}

	/**
	 * Adds a request header, or replaces the one of the same name.
	 */
	protected void setHeader(String name, String value)
	{
		for(int index = 0; index < requestHeaders.size(); index++)
		{
			if(requestHeaders.get(index).getName().equalsIgnoreCase(name))
			{
				requestHeaders.set(index, new NameValue(name, value));
				return;
			}
		}

		requestHeaders.add(new NameValue(name, value));
	}

	protected boolean containsName(List<NameValue> params, String name)
	{
		for(NameValue param : params)
		{
			if(param.getName().equals(name))
				return true;
		}

		return false;
	}

	/**
	 * Adds each non-empty piece of text between separators to out.
	 */
	protected void split(String text, String separator, StringList out)
	{
		for(String piece : text.split(java.util.regex.Pattern.quote(separator)))
		{
			if(!piece.isEmpty())
				out.add(piece);
		}
	}

	protected int lengthOf(DataBuffer data)
	{
		return (data == null) ? 0 : data.length();
	}

	protected int lengthOf(String text)
	{
		return (text == null) ? 0 : text.length();
	}

	/**
	 * Whether the default data is sent: when no other source is named.
	 */
	protected boolean useDefault(String source)
	{
		return lengthOf(source) == 0;
	}

	/**
	 * The Content-Length of the next request; without it the body's length is sent.
	 */
	protected void setRequestLength(long length)
	{
		requestLength = length;
	}

	protected void releaseRange()
	{
		requestLength = -1;
	}

	/**
	 * Writes the HTTP verb of the operation (5: PUT).
	 */
	protected void buildVerb(int operation, StringBuilderText dest)
	{
		dest.setText(verb(operation));
	}

	private static String verb(int operation)
	{
		return (operation == 5) ? "PUT" : "GET";
	}

	protected void writeUri(String uri)
	{
		this.uri = uri;
	}

	protected void writeBody(byte[] data, int offset, int length)
	{
		body = Arrays.copyOfRange(data, offset, offset + length);
	}

	/**
	 * Sends the request, reads the response and raises a server error as a StorageException.
	 */
	protected void finish(int operation, boolean auth)
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri)).method(verb(operation),
			(requestLength > 0) ? BodyPublishers.fromPublisher(BodyPublishers.ofByteArray(body), requestLength)
				: BodyPublishers.ofByteArray(body));

		for(String line : (headerText + "\r\n" + rawHeaderText).split("\r\n"))
		{
			int pos = line.indexOf(':');

			if(pos > 0)
				request.header(line.substring(0, pos), line.substring(pos + 1).trim());
		}

		if(!requestText.isEmpty())
			request.header("Authorization", requestText);

		if(client == null)
			client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

		HttpResponse<byte[]> response;

		try
		{
			response = client.send(request.build(), BodyHandlers.ofByteArray());
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}

		responseFields.clear();
		response.headers().map().forEach((name, values) -> responseFields.put(name, String.join(",", values)));
		responseBody = response.body();
		int status = response.statusCode();
		String text = decode(responseBody);

		if(status >= 400 && text.trim().startsWith("<"))
		{
			StringBuilderText xml = new StringBuilderText();
			xml.setText(text);
			checkXmlError(xml);
		}

		checkErrorCode();

		// A failed request with neither an XML body nor x-ms-error-code is raised by its status.
		if(status >= 400)
			throw new StorageException(600, "Server Error [HTTP " + status + "]");
	}

	/**
	 * Drops the connection: the next request opens a new one.
	 */
	protected void closeStream()
	{
		client = null;
	}

	protected void releaseRequest()
	{
		uri = "";
		body = new byte[0];
	}

	protected void clearHeaders()
	{
		queryParams.clear();
		requestHeaders.clear();
	}

	/**
	 * A header of the last response, or null.
	 */
	protected String getHeader(String name)
	{
		return responseFields.get(name);
	}

	protected byte[] getResponseBody()
	{
		return responseBody;
	}

	protected String decode(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_8);
	}

	protected void resetXml()
	{
		xmlParser = new XmlHelper(null, null);
	}

	protected void seekElement(String path)
	{
		if(!xmlParser.find(path))
			throw new IllegalArgumentException("No element " + path);
	}

	protected boolean hasElement(String path)
	{
		return xmlParser.find(path);
	}

	protected String getElementText()
	{
		return xmlParser.getText();
	}
}
