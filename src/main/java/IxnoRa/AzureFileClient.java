package IxnoRa;

import java.util.Vector;

/**
 * Azure Storage file share client
 */
public class AzureFileClient extends AbstractAzureClient implements ProgressListener
{
	/**
	 * Azure file share client. Settings arrive through handleProperty, and each request is built,
	 * signed and sent by sendBlock.
	 */
	private Vector pending = new Vector();
	private Vector headers = new Vector();
	private Vector extraHeaders = new Vector();
	private Vector rangeHeaders = new Vector();
	private Vector metaHeaders = new Vector();
	private StringBuilderText accountName = new StringBuilderText();
	private StringBuilderText accountKey = new StringBuilderText();
	private StringBuilderText subscriptionId = new StringBuilderText();
	private StringBuilderText resourceGroupName = new StringBuilderText();
	private StringBuilderText copyId = new StringBuilderText();
	private StringBuilderText copyProgress = new StringBuilderText();
	private StringBuilderText copyStatus = new StringBuilderText();
	private StringBuilderText copyStatusDesc = new StringBuilderText();
	private int shareQuota;
	private boolean deleteShareSnapshots;
	private StringBuilderText endpoint = new StringBuilderText();
	private int maxResults;
	private StringBuilderText lastResponse = new StringBuilderText();
	private DataBuffer defaultData = new DataBuffer();
	private StringBuilderText stringToSign = new StringBuilderText();
	private boolean sendMetadata;
	private boolean sendMetadataOnCopy;
	private StringBuilderText authToken = new StringBuilderText();
	private StringBuilderText sharedAccessSignature = new StringBuilderText();
	private StringBuilderText fileNameBuf = new StringBuilderText();
	private StringBuilderText headerText = new StringBuilderText();
	private boolean initialized;
	private StringBuilderText requestText = new StringBuilderText();
	private AuthSettings authSettings;
	private XmlHelper xmlWriter;
	private XmlHelper xmlReader;
	private StringBuilderText oauthProfile = new StringBuilderText();
	private StringBuilderText tenantId = new StringBuilderText();
	private ProgressListener listener = null;
	private AuthSigner signer;
	private StringBuilderText copySource = new StringBuilderText();

	/**
	 * Constructor
	 */
	public AzureFileClient(Object owner, Object object)
	{
		super(owner, object);

		if(owner instanceof ProgressListener)
			listener = (ProgressListener)owner;

		signer = new AuthSigner(object);
		authSettings = new AuthSettings(null, object, this);
		authSettings.configure("", "", "");

		xmlWriter = new XmlHelper(owner, object);
		xmlReader = new XmlHelper(owner, object);
		// Sets all defaults. reset is also called from clear.
		reset();
	}

	private void reset()
	{
		shareQuota = 0;
		deleteShareSnapshots = false;
		// The default maximum transfer size is 4194304 bytes (4 MiB).
		maxTransferSize = 4194304;
		// -1 means no MaxResults limit is set. setMaxResults accepts only -1 or 1 to 5000.
		maxResults = -1;
		sendMetadata = false;
		sendMetadataOnCopy = false;
		initialized = true;
		accountName.clear();
		accountKey.clear();
		signer.reset();
		copyId.clear();
		copyProgress.clear();
		copyStatus.clear();
		copyStatusDesc.clear();
		// Default endpoint suffix. setEndpoint restores it when given an empty value.
		endpoint.setText(".core.windows.net");
		pending.clear();
		lastResponse.clear();
		headers.clear();
		extraHeaders.clear();
		rangeHeaders.clear();
		defaultData.reset();
		stringToSign.clear();
		authToken.clear();
		sharedAccessSignature.clear();
		metaHeaders.clear();
		fileNameBuf.clear();
		copySource.clear();
		requestText.clear();
		headerText.clear();
		subscriptionId.clear();
		resourceGroupName.clear();
		oauthProfile.setText("files");
		tenantId.clear();

		if(verbose)
			authSettings.configure("", "", "");
	}

	/**
	 * Returns the Endpoint for the account.
	 * @return Endpoint
	 */	
	public String getEndpoint()
	{
		return endpoint.getText();
	}

	
	/**
	 * Sets the Endpoint for the account. An empty value restores the default.
	 * @param value Endpoint
	 */	
	public void setEndpoint(String value)
	{
		endpoint.setText(value);
		endpoint.trim();

		if(endpoint.length() == 0)
		{
			endpoint.setText(".core.windows.net");
		}
		else
		{
			// drop the trailing slash
			if(endpoint.endsWith("/"))
				endpoint.keep(0, endpoint.length() - 1);
		}
	}

	
	/**
	 * The value of MaxResults.
	 * @return Result count
	 */	
	private int getMaxResults()
	{
		return maxResults;
	}

	/**
	 * The value of MaxResults, -1 or 1-5000.
	 * @param value Result count
	 */	
	private void setMaxResults(int value)
	{
		// -1 is the only value allowed outside 1 to 5000. Anything else throws a StorageException
		// with code 202.
		if(value != -1)
		{
			if(value <  1 || value >  5000)
				throw new StorageException(202, "Valid values for MaxResults are -1 or 1-5000 (inclusive).");
		}

		maxResults = value;
	}

	/**
	 * Headers to send with the request
	 * @return The headers in name-value pair lines
	 */	
	@Override
	public String getHeaderText()
	{
		return headerText.getText();
	}

	/**
	 * Headers to send with the request
	 * @param value The headers in name-value pair lines
	 */	
	@Override
	public void setHeaderText(String value)
	{
		headerText.setText(value);
	}
	
	
	/**
	 * Sets the Range value
	 * @param value Range
	 */	
	@Override
	public void setRange(String value)
	{
		range.setText(value);
	}

	
	/**
	 * Property RequestText.
	 * @return RequestText
	 */	
	@Override
	public String getRequestText()
	{
		return requestText.getText();
	}

	
	/**
	 * Property RequestText.
	 * @param value RequestText
	 */	
	@Override
	public void setRequestText(String value)
	{
		requestText.setText(value);
	}


	/**
	 * Sets the OAuthProfile, 'files' or 'shares'
	 */	
	private void setOAuthProfile(String value)
	{
		StringBuilderText profile = new StringBuilderText();
		profile.setText(value);

		// Only "files" and "shares" are accepted.
		if(!profile.equals("files") && !profile.equals("shares"))
			throw new StorageException(202, "Valid values for OAuthProfile.");

		oauthProfile.setText(value);
		// Changing the profile clears the stored tenant, client id, secret and resource.
		authSettings.getCredentials().setTenant("");
		authSettings.getCredentials().setClientId("");
		authSettings.getCredentials().setClientSecret("");
		authSettings.getCredentials().setResource("");
	}

	/**
	 * Re-initialize the component.
	 */
	@Override
	public void clear()
	{
		super.clear();
		reset();
	}

	/**
	 * Property management
	 */
	@Override
	protected String handleProperty(Property prop) throws StorageException
	{
		// Read-only API version. It matches the x-ms-version header added in parseRequestHeaders.
		if(prop.isNamed("APIVersion") && prop.isRead())
			return "2022-11-02";

		if(prop.isNamed("CopyId") && prop.isRead())
			return copyId.getText();

		if(prop.isNamed("CopyProgress") && prop.isRead())
			return copyProgress.getText();

		if(prop.isNamed("CopyStatus") && prop.isRead())
			return copyStatus.getText();

		if(prop.isNamed("CopyStatusDesc") && prop.isRead())
			return copyStatusDesc.getText();

		// Write branches fall through to the final return of an empty string. Read branches return
		// the value. Names that are not handled here go to authSettings, then to super.
		if(prop.isNamed("CreateShareQuota"))
		{
			if(prop.isRead())
				return shareQuota + "";

			shareQuota = prop.asInt();
		}
		else
		if(prop.isNamed("DeleteShareSnapshots"))
		{
			if(prop.isRead())
				return (deleteShareSnapshots) ? "True" : "False";

			deleteShareSnapshots = prop.asBool();
		}
		else
		if(prop.isNamed("Endpoint"))
		{
			if(prop.isRead())
				return getEndpoint();

			setEndpoint(prop.asString());
		}
		else
		if(prop.isNamed("FragmentSize") && !prop.isRead())
			return "";
		else
		if(prop.isNamed("LastStringToSign") && prop.isRead())
			return signer.getStringToSign();
		else
		if(prop.isNamed("MaxResults"))
		{
			if(prop.isRead())
				return getMaxResults() + "";

			setMaxResults(prop.asInt());
		}
		else
		if(prop.isNamed("SendMetadata"))
		{
			if(prop.isRead())
				return (sendMetadata) ? "True" : "False";

			sendMetadata = prop.asBool();
		}
		else
		if(prop.isNamed("SendMetadataOnCopy"))
		{
			if(prop.isRead())
				return (sendMetadataOnCopy) ? "True" : "False";

			sendMetadataOnCopy = prop.asBool();
		}
		else
		if(prop.isNamed("SharedAccessSignature"))
		{
			if(prop.isRead())
				return sharedAccessSignature.getText();

			sharedAccessSignature.setText(prop.asString());
		}
		else
		if(prop.isNamed("SubscriptionID"))
		{
			if(prop.isRead())
				return subscriptionId.getText();

			subscriptionId.setText(prop.asString());
		}
		else
		if(prop.isNamed("ResourceGroupName"))
		{
			if(prop.isRead())
				return resourceGroupName.getText();

			resourceGroupName.setText(prop.asString());
		}
		else
		if(prop.isNamed("OAuthProfile"))
		{
			if(prop.isRead())
				return oauthProfile.getText();

			setOAuthProfile(prop.asString());
		}
		else
		if(prop.isNamed("TenantID"))
		{
			if(prop.isRead())
				return tenantId.getText();

			tenantId.setText(prop.asString());
		}
		else
		if(prop.isNamed("AccountName"))
		{
			if(prop.isRead())
				return accountName.getText();

			accountName.setText(prop.asString());
		}
		else
		if(prop.isNamed("AccountKey"))
		{
			if(prop.isRead())
				return accountKey.getText();

			accountKey.setText(prop.asString());
		}
		else
		if(prop.isNamed("CopySource"))
		{
			// The file that writeData writes to: its whole url, percent-encoded.
			if(prop.isRead())
				return copySource.getText();

			copySource.setText(prop.asString());
		}
		else
		if(authSettings != null && authSettings.handles(prop))
			return authSettings.process(prop);
		else
		if(prop.isNamed("LogLevel"))
		{
			if(prop.isRead())
				return super.handleProperty(prop);

			// A LogLevel write goes to authSettings and also to the base class.
			authSettings.process(prop);
			return super.handleProperty(prop);
		}
		else
		if(prop.isNamed("Range"))
		{
			if(prop.isRead())
				return range.getText();

			range.setText(prop.asString());
		}
		else
			return super.handleProperty(prop);

		return "";
	}

	/**
	 * Writes data from a byte array to a file or uploads a range of a file.
	 * @param file File name
	 * @param rangeStart Starting range
	 * @param data Binary data
	 */	
	private void writeRange(String file, long rangeStart, DataBuffer data)
	{
		StringBuilderText builder = new StringBuilderText();
		// Sizes the range from data, or from defaultData when data is null.
		long length = (data != null) ? data.length() : lengthOf(defaultData);
		long rangeEnd = (length > 0) ? length - 1 : length;
		// For example, rangeStart 100 with 50 bytes gives "bytes=100-149".
		rangeEnd += rangeStart;

		addParam("comp", "range");
		setHeader("x-ms-write", "update");
		builder.setText("bytes=");
		builder.appendLong(rangeStart);
		builder.appendChar('-');
		builder.appendLong(rangeEnd);
		setHeader("x-ms-range", builder.getText());

		try
		{
			setRequestLength(length);

			if(data != null)
				sendBlock(file, 5, data.getData(), data.length(), false);
			else
			if(useDefault(""))
				sendBlock(file, 5, defaultData.getData(), defaultData.length(), false);
			else
			{
				signer.setLength(length);
				sendRequest(file, 5, "");
			}
		}
		finally
		{
			// Range state is released even when the send throws.
			releaseRange();
		}
	}

	/**
	 * Writes a section of data at the current offset.
	 * @param data Section of data to write
	 * @param length Length
	 */	
	@Override
	protected void writeData(DataBuffer data, long length)
	{
		writeRange(copySource.getText(), byteOffset, data);
		// byteOffset advances by the bytes actually in data, not by the length argument.
		byteOffset += data.length();
	}

	/**
	 * Adds the set headers as query parameters.
	 * @param ifNotAlready adds a header only if a parameter of the same name is not already found
	 */	
	private void applyHeaders(boolean ifNotAlready)
	{
		for(int index = 0; index < headers.size(); index++)
		{
			NameValue value = (NameValue)headers.get(index);

			// When true, headers whose name is already a query parameter are skipped.
			if(ifNotAlready)
			{
				if(containsName(queryParams, value.getName()))
					continue;
			}

			addParam(value.getName(), value.getValue());
		}
	}

	/**
	 * Constructs a request.
	 * @param url Url to normalize
	 * @param dest Resulting url
	 */	
	private void buildUrl(String url, StringBuilderText dest)
	{
		dest.setText(url);
		dest.normalize();

		for(int index = 0; index < headers.size(); index++)
		{
			NameValue nv = (NameValue)headers.get(index);
			addParam(nv.getName(), nv.getValue());
		}

		// Moves an existing query string in the url into the parameter list. A pair with no value,
		// or with nothing after '=', gets an empty value. A pair starting with '=' is dropped.
		int pos = dest.indexOf('?');

		if(pos > -1)
		{
			StringList params = new StringList();
			split(dest.substring(pos + 1), "&", params);
			dest.keep(0, pos);
			StringBuilderText name = new StringBuilderText();
			StringBuilderText value = new StringBuilderText();

			for(int index = 0; index < params.size(); index++)
			{
				name.setText(params.getItem(index));
				pos = name.indexOf('=');

				if(pos < 0)
					value.clear();
				else
				if(pos > 0)
				{
					value.setText(name.substring(pos + 1));
					value.stripQuotes();
					name.keep(0, pos);
				}
				else
					continue;

				addParam(name.getText(), value.getText());
			}
		}

		// Rebuilds the query from queryParams, encoding each name and value. The first pair is
		// joined with '?' and the rest with '&'.
		for(int index = 0; index < queryParams.size(); index++)
		{
			NameValue nv = queryParams.get(index);
			dest.appendChar((index > 0) ? '&' : '?');
			dest.appendEncoded(nv.getName());
			dest.appendChar('=');
			dest.appendEncoded(nv.getValue());
		}
	}

	/**
	 * Parses headers
	 */
	private void parseRequestHeaders()
	{
		Tokenizer tokenizer = new Tokenizer();
		StringBuilderText buffer = new StringBuilderText();
		Header header = null;
		int pos;

		// x-ms-version is always added first. Then each "name: value" line of headerText becomes a
		// header, and empty lines are skipped.
		setHeader("x-ms-version", "2022-11-02");
		tokenizer.init(headerText.getText(), "\r\n");
		tokenizer.setSkipEmpty(true);

		while(tokenizer.hasNext())
		{
			buffer.setText(tokenizer.next());
			pos = buffer.indexOf(':');

			if(pos >= 0)
			{
				header = new Header();
				header.setName(buffer.getText(), pos);
				buffer.deleteFirst(pos + 1);
				buffer.trim();
				header.setValue(buffer.getText());
				requestHeaders.add(header);
			}
			else
			if(header != null)
			{
				// continuation line of the previous header
				buffer.trim();
				header.appendValue(" ");
				header.appendValue(buffer.getText());
			}
		}
	}

	/**
	 * Prepares the request.
	 * @param operation Operation to perform
	 * @param url Url to normalize
	 */	
	private void prepareRequest(int operation, String url)
	{
		// Precedence is explicit requestText first, then the request text from authSettings, and
		// only then a signature built from the account key and name.
		if(requestText.length() == 0)
		{
			if(lengthOf(authSettings.getRequestText()) > 0)
			{
				setHeader("x-ms-file-request-intent", "backup");
				super.setRequestText(authSettings.getRequestText());
			}
			else
			{
				StringBuilderText dest = new StringBuilderText();
				StringBuilderText header = new StringBuilderText();
				buildVerb(operation, dest);

				signer.setCredentials(accountKey.getText(), accountName.getText());
				signer.sign(dest.getText(), url, queryParams, requestHeaders, header);

				super.setRequestText(header.getText());
			}
		}
		else
		{
			setHeader("x-ms-file-request-intent", "backup");
			super.setRequestText(requestText.getText());
		}
	}

	/**
	 * Writes request headers.
	 */	
	private void writeRequestHeaders()
	{
		StringBuilderText buffer = new StringBuilderText();

		for(int index = 0; index < requestHeaders.size(); index++)
		{
			NameValue header = requestHeaders.get(index);
			buffer.append(header.getName());
			buffer.append(": ");
			buffer.append(header.getValue());
			buffer.append("\r\n");
		}

		super.setHeaderText(buffer.getText());
	}

	/**
	 * Checks whether request text or token authentication is used instead of key or SAS signing.
	 * @return True if request text is used, False otherwise
	 */	
	private boolean isRequestBackup()
	{
		// Checks are ordered: request text or a token wins over key signing, and key signing wins
		// over SAS. With none of them set, the result is true.
		if(requestText.length() > 0)
			return true;

		if(authSettings.isAuthenticated() && authSettings.getCredentials().getToken().length() > 0)
			return true;

		if(accountKey.length() > 0 && accountName.length() > 0)
			return false;

		if(sharedAccessSignature.length() > 0)
			return false;

		return true;
	}

	/**
	 * Sends a block of data.
	 * @param url Url to access
	 * @param operation Operation to perform
	 */	
	@Override
	protected void sendBlock(String url, int operation, byte[] data, int dataLength, boolean auth)
	{
		// A negative dataLength means the whole array is sent.
		if(dataLength < 0)
			dataLength = data.length;

		if(requestText.length() == 0)
		{
			// A pending auth refresh is applied only when no explicit requestText is set.
			if(isRequestBackup() && authSettings.needsRefresh())
			{
				authSettings.setRefresh(false);
				super.setRequestText(authSettings.getRequestText());
			}
		}

		try 
        { 
			StringBuilderText uri = new StringBuilderText();

			// The order matters. Signing needs the final query parameters and header list, so the
			// url and headers are built before prepareRequest.
			applyHeaders(false);
			buildUrl(url, uri);
			parseRequestHeaders();

			if(dataLength > 0)
				signer.setLength(dataLength);

	        prepareRequest(operation, uri.getText()); 
	        writeRequestHeaders();
	 		super.writeUri(uri.getText());
	
	 		writeBody(data, 0, dataLength);
 
	        finish(operation, auth); 
        } 
        finally 
        { 
	        // Cleanup runs even on failure, so the next request starts with no leftover headers or
	        // request text.
	        if(!persistent)
	        	closeStream();
	
	        releaseRequest();
	        clearHeaders();
        } 
	}

	/**
	 * Clears headers for the next request or run.
	 */
	@Override
	protected void clearHeaders()
	{
		super.clearHeaders();
		super.setRequestText("");
		super.setRawHeaderText("");
		super.setHeaderText("");
		super.setRange("");
	}

	/**
	 * Checks whether the storage element responded with an error code through the x-ms-error-code header.
	 */	
	@Override
	protected void checkErrorCode() 
	{
		String errorCode = getHeader("x-ms-error-code");

		// A missing or empty x-ms-error-code means no error is raised.
		if(lengthOf(errorCode) <= 0)
			return;

		StringBuilderText buffer = new StringBuilderText();

		try
		{
			buffer.setFormatted("Server Error [%s]: ", new Object[]{errorCode});
			buffer.append(decode(getResponseBody()));
		}
		catch(Exception ignore)
		{
		}

		if(buffer.length() == 0)
			return;

		// Messages containing AuthenticationFailed get code 603. Every other server error gets
		// 600.
		if(buffer.contains("AuthenticationFailed"))
			throw new StorageException(603, buffer.getText());

		throw new StorageException(600, buffer.getText());
	}

	/**
	 * Checks the detected error response.
	 * @param value XML response to build an exception from
	 */	
	@Override
	protected void checkXmlError(StringBuilderText value)
	{
		StringBuilderText text = new StringBuilderText();

		resetXml();

		try
		{
			xmlParser.load(value.getText());
			xmlParser.parse();
			seekElement("/Error/Code");
			text.setFormatted("Server Error [%s]", new Object[]{getElementText()});

			if(hasElement("/Error/Message"))
			{
				text.append(": ");
				text.append(getElementText());
			}

			if(hasElement("/Error/Reason"))
			{
				text.append(" (Reason: ");
				text.append(getElementText());
				text.appendChar(')');
			}

			if(hasElement("/Error/HeaderName"))
			{
				text.append(" (HeaderName: ");
				text.append(getElementText());
				text.appendChar(')');
			}
		}
		catch(Exception ignore)
		{
			// If the error XML cannot be parsed, a generic message is used but an exception is
			// still thrown.
			text.setText("Unable to parse the response error from the received data.");
		}

		if(text.contains("AuthenticationFailed"))
			throw new StorageException(603, text.getText());

		throw new StorageException(600, text.getText());
	}

	/**
	 * Fires progress change events.
	 * @param type Progress type
	 * @param index Progress index within a list of items
	 * @param cancel Indicates whether the operation can be canceled
	 */
	@Override
	public void onProgress(int type, int index, boolean[] cancel)
	{
		// Progress is forwarded only when the owner passed to the constructor is a
		// ProgressListener.
		if(listener != null)
			listener.onProgress(type, index, cancel);
	}

}
