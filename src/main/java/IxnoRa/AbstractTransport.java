package IxnoRa;

import java.util.Arrays;

/**
 * Base of the transports. connect/open, flushOutgoing/flush and onReceive/onData are one operation
 * under two names: a subclass overrides one name of each pair and the other delegates to it.
 * SecureSocketChannel overrides neither onReceive nor onData here: it takes data as a DataReceiver.
 */
public abstract class AbstractTransport implements Transport
{
	public void connect() throws TransportException
	{
		open();
	}

	public void open() throws TransportException
	{
		connect();
	}

	public void flushOutgoing() throws TransportException
	{
		flush();
	}

	public void flush() throws TransportException
	{
		flushOutgoing();
	}

	/** Takes bytes that arrived on the connection. */
	public boolean onReceive(byte[] buffer) throws Exception
	{
		return onData(buffer, 0, buffer.length);
	}

	public boolean onData(byte[] buffer, int offset, int length) throws Exception
	{
		return onReceive(Arrays.copyOfRange(buffer, offset, offset + length));
	}
}
