package IxnoRa;

/**
 * A caller's listener that a transport hands on to its connection.
 */
public interface DataListener
{
}
