package IxnoRa;

/**
 * A packet of the extended type: the rest of its bytes are the raw data that PacketHandler.handleData carries.
 */
public class ExtendedPacket
{
	public int type;
	public byte[] data;

	public void read(Packet packet, int type)
	{
		this.type = type;
		data = packet.readAllBytes();
	}
}
