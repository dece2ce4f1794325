package IxnoRa;

/**
 * A byte transport: open, write then flush to send, read what came back, close.
 */
public interface Transport
{
	void open() throws TransportException;

	void close();

	/** Reads at most length bytes into buffer at offset; 0 when nothing arrived in time. */
	int read(byte[] buffer, int offset, int length) throws TransportException;

	/** Queues bytes until flush sends them. */
	void write(byte[] buffer, int offset, int length) throws TransportException;

	void flush() throws TransportException;

	boolean isConnected();
}
