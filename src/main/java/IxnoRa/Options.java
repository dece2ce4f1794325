package IxnoRa;

/**
 * Options a caller hands to the normalizer and the rewriters; ConnectionConfig is the one the library has.
 */
public interface Options {
}
