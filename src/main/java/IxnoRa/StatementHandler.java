package IxnoRa;

/**
 * What the caller attaches to a statement to handle it.
 */
public interface StatementHandler {
}
