package IxnoRa;

/**
 * DialectHelper under its older name.
 */
public class TableUtil extends DialectHelper {
}
