package IxnoRa;

/**
 * Takes the bytes a connection receives.
 */
public interface DataReceiver
{
	boolean onData(byte[] buffer) throws Exception;
}
