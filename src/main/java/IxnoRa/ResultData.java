package IxnoRa;

/**
 * The result a statement produced, as the caller hands it in.
 */
public interface ResultData {
}
