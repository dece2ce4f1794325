/*
 * The one error category, SQL, that ErrorInfo.Builder.setCategory accepts and then discards.
 */
package IxnoRa;

public enum ErrorCategory {
	SQL
}
