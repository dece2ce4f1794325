package IxnoRa;

/**
 * A received packet: its first byte is the packet type (unsigned), the bytes after it are read through PacketIo.
 */
public class Packet extends PacketInputStream
{
	private final int type;

	public Packet(byte[] data)
	{
		super(data);
		type = read();
	}

	public int getType()
	{
		return type;
	}
}
