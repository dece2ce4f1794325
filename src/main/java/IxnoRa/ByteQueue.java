package IxnoRa;

import java.util.Arrays;

/**
 * A first-in first-out queue of bytes. The transports name its operations differently; each operation is written
 * once and its other names call it. Ranges to take out always start at 0, the head of the queue.
 */
public class ByteQueue
{
	private byte[] data = new byte[256];
	private int count;

	/** Appends length bytes of buffer from offset. */
	public void addRange(byte[] buffer, int offset, int length)
	{
		if (offset < 0 || length < 0 || offset + length > buffer.length)
		{
			throw new ByteQueueException("Range " + offset + "+" + length + " outside " + buffer.length + " bytes.");
		}
		if (count + length > data.length)
		{
			data = Arrays.copyOf(data, Math.max(data.length * 2, count + length));
		}
		System.arraycopy(buffer, offset, data, count, length);
		count += length;
	}

	public void append(byte[] buffer, int offset, int length)
	{
		addRange(buffer, offset, length);
	}

	public void add(byte[] buffer, int offset, int length)
	{
		addRange(buffer, offset, length);
	}

	public void add(byte[] buffer)
	{
		addRange(buffer, 0, buffer.length);
	}

	public void append(byte[] buffer)
	{
		add(buffer);
	}

	public int size()
	{
		return count;
	}

	public int length()
	{
		return size();
	}

	/** A copy of n bytes from start, left in the queue. */
	public byte[] peek(int start, int n)
	{
		return Arrays.copyOfRange(data, start, start + n);
	}

	public byte[] getBytes(int start, int n)
	{
		return peek(start, n);
	}

	/** Removes n bytes from start. */
	public void discard(int start, int n)
	{
		System.arraycopy(data, start + n, data, start, count - start - n);
		count -= n;
	}

	public void remove(int start, int n)
	{
		discard(start, n);
	}

	public void consume(int start, int n)
	{
		discard(start, n);
	}

	/** A copy of every queued byte; the queue keeps them until clear. */
	public byte[] drain()
	{
		return peek(0, count);
	}

	public byte[] toByteArray()
	{
		return drain();
	}

	public void clear()
	{
		count = 0;
	}
}
