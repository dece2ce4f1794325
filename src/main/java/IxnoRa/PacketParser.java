/*
 * Reads one Packet into a new ExtendedPacket when its type is 161, otherwise into a new
 * ResultPacket.
 */
package IxnoRa;

class PacketParser
{

	public ResultPacket resultPacket = null;
	public ExtendedPacket specialPacket = null;

	PacketParser()
	{
	}

	public void readPacket(Packet packet)
	{
		if (packet.getType() == 161)
		{
			specialPacket = new ExtendedPacket();
			specialPacket.read(packet, 161);
		}
		else
		{
			resultPacket = new ResultPacket();
			resultPacket.read(packet);
		}
	}
}
