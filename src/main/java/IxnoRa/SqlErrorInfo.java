package IxnoRa;

/**
 * Holds SQL error information.
 */
public class SqlErrorInfo
{
	private String sqlState;
	private String message;
	private int errorCode;
	private Throwable cause;
	
	/** Creates a new instance of <code>SqlErrorInfo</code>. */ 
	public SqlErrorInfo() {
		// Defaults: every field is null and the error code is 0.
		this(null, null, 0, null);
	}
	
	/** Creates a new instance of <code>SqlErrorInfo</code>. */ 
	public SqlErrorInfo(final String state, final String message, final int code, final Throwable cause) {
		this.sqlState = state;
		this.message = message;
		this.errorCode = code;
		this.cause = cause;
	}
	
	/** Returns the SQLState for the current {@link #getMessage() error}. */
	public String getSqlState() {
		return sqlState;
	}
	/**
	 * Returns the throwable associated with the current {@link #getMessage()
	 * error} (maybe <code>null</code>).
	 */
	public Throwable getCause() {
		return cause;
	}
	/**
	 * Returns the message string describing the error.
	 */
	public String getMessage() {
		return message;
	}
	/** Returns the error code. */
	public int getErrorCode() {
		return errorCode;
	}
}
