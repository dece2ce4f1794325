package IxnoRa;

/**
 * The state of one statement: its connection and session, its result set, fetch size, passthrough flag,
 * attributes and work buffer.
 */
public interface StatementContext {
	DataConnection getConnection();

	String getId();

	void dispose() throws Exception;

	Session getSession();

	ResultData getResultSet();

	void setResultSet(ResultData resultSet);

	int getFetchSize();

	void setFetchSize(int size);

	boolean isPassthrough();

	void setPassthrough(boolean passthrough);

	String getAttribute(String key);

	void setAttribute(String key, String value);

	WorkBuffer getBuffer();
}
