package IxnoRa;

/**
 * The session a statement belongs to, as the caller hands it in.
 */
public interface Session {
}
