package IxnoRa;

/** Credentials for connections. */
class ConnectionCredentials {

	/** Enable connection authentication. */
	private boolean enabled;

	/** User name. */
	private String user;

	/** Password. */
	private String password;

	/** Host name. */
	private String host;

	/** Associated realm for this connection credential. */
	private String realm;

	/** @return Enabled authentication.
	 * @see #setEnabled(boolean) */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled Enable authentication.
	 * @see #isEnabled()
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param host Host name.
	 * @see #setRealm(String)
	 */
	public void setHost(final String host) {
		this.host = host;
	}

	/**
	 * @param realm Realm name for this credential.
	 * @see #setHost(String)
	 */
	public void setRealm(final String realm) {
		this.realm = realm;
	}

	/** Creates a new instance of <code>ConnectionCredentials</code> */
	public ConnectionCredentials() {
	}

	/**
	 * Creates a new instance of <code>ConnectionCredentials</code> with user
	 * name and password.
	 * 
	 * @param user User name.
	 * @param password Password.
	 */
	public ConnectionCredentials(final String user, final String password) {
		// Authentication stays disabled until setEnabled(true) is called.
		this.user = user;
		this.password = password;
	}
}
