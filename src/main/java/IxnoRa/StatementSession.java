/*
 * Per-statement state tied to one DataConnection and Session: an id string, fetch size,
 * passthrough flag, current result data, string attributes, a WorkBuffer and an optional handler.
 * Ids come from one static counter shared by all instances, so each new instance takes the next
 * number.
 */
package IxnoRa;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

public class StatementSession implements StatementContext {

	private Session session;
	private DataConnection connection;
	private ResultData resultSet;
	private Hashtable<String, String> attributes;

	private int fetchSize;
	private boolean passthrough;

	private String queryId;

	/**
	 * The counter starts at 0 and is incremented before use, so the first id is "1".
	 */
	private static AtomicLong idCounter = new AtomicLong();
	
	static {
		idCounter.set(0);
	}

	public StatementSession(DataConnection connection, Session session) {
		this.connection = connection;
		this.session = session;
		this.queryId = nextId() + "";
		// QueryPassthrough defaults to false, and any exception while reading or converting it
		// also yields false.
		try {
			this.passthrough = StringUtil.toBoolean(this.connection
					.getProperty("QueryPassthrough"), false);
		} catch (Exception ex) {
			this.passthrough = false;
		}
	}

	/**
	 * Returns the next id, starting again at 0 when Integer.MAX_VALUE is reached.
	 */
	private static long nextId() {
		
		long next = idCounter.incrementAndGet();
		if (next >= Integer.MAX_VALUE) {
			next = 0;			
		}
		return next;
	}

	@Override
	public DataConnection getConnection() {
		return connection;
	}

	@Override
	public String getId() {
		return queryId;
	}

	@Override
	public void dispose() throws Exception { }

	@Override
	public Session getSession() {
		return session;
	}

	@Override
	public ResultData getResultSet() {
		return resultSet;
	}

	@Override
	public void setResultSet(ResultData resultSet) {
		this.resultSet = resultSet;
	}

	@Override
	public int getFetchSize() {
		return fetchSize;
	}

	@Override
	public void setFetchSize(int size) {
		fetchSize = size;
	}

	@Override
	public boolean isPassthrough() {
		return passthrough;
	}

	@Override
	public void setPassthrough(boolean passthrough) {
		this.passthrough = passthrough;
	}

	@Override
	public String getAttribute(String key) {
		// Keys are stored lowercased, so lookups ignore case; e.g. "Mode" and "MODE" read the same
		// entry.
		if (attributes != null && attributes.containsKey(key.toLowerCase())) {
			return attributes.get(key.toLowerCase());
		}
		return null;
	}

	@Override
	public void setAttribute(final String key, final String value) {
		// Empty keys are ignored; the table is created on first use, and a null value makes
		// Hashtable.put throw NullPointerException.
		if (StringUtil.isEmpty(key)) {
			return;
		}
		if (attributes == null) {
			attributes = new Hashtable<String, String>();
		}
		attributes.put(key.toLowerCase(), value);
	}

	/**
	 * One buffer per instance, created with the object and returned unchanged by getBuffer().
	 */
	private final WorkBuffer buffer = new WorkBuffer(null);

	@Override
	public WorkBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Handler for this statement.
	 */
	private StatementHandler handler;

	/**
	 * Sets handler for this statement.
	 */
	void setHandler(StatementHandler handler)
	{this.handler=handler;}

	/**
	 * Returns attached handler or <code>null</code>.
	 */
	public StatementHandler getHandler()
	{
		return handler;
	}
	
}
