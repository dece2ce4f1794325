package IxnoRa;

/**
 * A plain stand-in for the OAuth sign-in service of a storage client: it holds the credentials but fetches no
 * token, so it gives no Authorization value (requests are signed with SharedKey). It takes no settings of its own.
 */
public class AuthSettings
{
	private final Credentials credentials = new Credentials();
	private boolean refresh;

	public AuthSettings(Object owner, Object object, AbstractAzureClient client)
	{
	}

	public void configure(String tenant, String clientId, String clientSecret)
	{
		credentials.setTenant(tenant);
		credentials.setClientId(clientId);
		credentials.setClientSecret(clientSecret);
		credentials.token = "";
	}

	public Credentials getCredentials()
	{
		return credentials;
	}

	public boolean handles(Property prop)
	{
		return false;
	}

	public String process(Property prop)
	{
		return "";
	}

	/**
	 * The Authorization value when a token is held, else "".
	 */
	public String getRequestText()
	{
		return isAuthenticated() ? "Bearer " + credentials.getToken() : "";
	}

	public boolean isAuthenticated()
	{
		return credentials.getToken().length() > 0;
	}

	public boolean needsRefresh()
	{
		return refresh;
	}

	public void setRefresh(boolean value)
	{
		refresh = value;
	}

	public static class Credentials
	{
		private String tenant = "";
		private String clientId = "";
		private String clientSecret = "";
		private String resource = "";
		private String token = "";

		public void setTenant(String value)
		{
			tenant = value;
		}

		public void setClientId(String value)
		{
			clientId = value;
		}

		public void setClientSecret(String value)
		{
			clientSecret = value;
		}

		public void setResource(String value)
		{
			resource = value;
		}

		public String getToken()
		{
			return token;
		}
	}
}
