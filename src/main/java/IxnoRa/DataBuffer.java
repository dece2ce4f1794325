package IxnoRa;

import java.util.Arrays;

/**
 * A section of binary data.
 */
public class DataBuffer
{
	private byte[] data = new byte[0];

	public void reset()
	{
		data = new byte[0];
	}

	/**
	 * Copies length bytes of bytes, starting at offset.
	 */
	public void setData(byte[] bytes, int offset, int length)
	{
		data = Arrays.copyOfRange(bytes, offset, offset + length);
	}

	public byte[] getData()
	{
		return data;
	}

	public int length()
	{
		return data.length;
	}
}
