package IxnoRa;

import java.nio.charset.StandardCharsets;

/**
 * A reply packet holding what PacketHandler.handleResponse (and handleError, from err and errorMsg) carries: the
 * numbers as little-endian unsigned 32-bit values, the texts as length-encoded UTF-8 strings, in the callback's order.
 */
public class ResultPacket
{
	public int err;
	public String errorMsg;
	public int columnCount;
	public String metaId;
	public String connectID;
	public String statusData;
	public int responseCode;

	public void read(Packet packet)
	{
		try
		{
			err = (int) PacketIo.readUnsignedInt(packet);
			errorMsg = PacketIo.readString(packet, StandardCharsets.UTF_8);
			columnCount = (int) PacketIo.readUnsignedInt(packet);
			metaId = PacketIo.readString(packet, StandardCharsets.UTF_8);
			connectID = PacketIo.readString(packet, StandardCharsets.UTF_8);
			statusData = PacketIo.readString(packet, StandardCharsets.UTF_8);
			responseCode = (int) PacketIo.readUnsignedInt(packet);
		}
		catch (Exception e)
		{
			throw new ParseError(StringUtil.getMessage(e), e);
		}
	}
}
