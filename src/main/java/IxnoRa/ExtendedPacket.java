package IxnoRa;

/**
 * A packet of the extended type: the rest of its bytes are the raw data that PacketHandler.handleData carries.
 */
public class ExtendedPacket
{
	public byte[] data;

	/** type is the packet's type, always 161 here; only the data is kept. */
	public void read(Packet packet, int type)
	{
		data = packet.readAllBytes();
	}
}
