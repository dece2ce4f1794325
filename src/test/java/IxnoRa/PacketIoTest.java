/*
 * Checks that PacketIo reads back, in write order from one stream, what was written with it:
 * null-terminated strings in four charsets, an unsigned 32-bit integer and length-prefixed
 * strings. It also checks that PacketParser keeps a packet whose first byte is 0xA1 as special
 * data and decodes other packets into a ResultPacket.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PacketIoTest
{
	@Test
	void readsWhatIsWrittenAndLengthEncoded() throws Exception
	{
		PacketOutputStream out = new PacketOutputStream();
		PacketIo.writeNullTerminated(out, "AB", StandardCharsets.UTF_16);
		PacketIo.writeNullTerminated(out, "hé", StandardCharsets.UTF_8);
		PacketIo.writeNullTerminated(out, "AB", StandardCharsets.UTF_16LE);
		PacketIo.writeNullTerminated(out, "\u4E00x", StandardCharsets.UTF_16BE);
		// Four 0xFF bytes read as 4294967295, the unsigned value. Then come length 3 and xyz. Then
		// 0xFC and two bytes that must give 300, which only a low-byte-first read yields: 44 + 1 *
		// 256.
		out.write(new byte[] { -1, -1, -1, -1, 3, 'x', 'y', 'z', (byte) 0xFC, 44, 1 });
		out.writeString("a".repeat(300), StandardCharsets.UTF_8);

		PacketInputStream in = new PacketInputStream(out.toByteArray());
		// the zero high byte of each UTF-16 character is followed by its non-zero low byte: both are kept
		assertEquals("AB", PacketIo.readNullTerminated(in, StandardCharsets.UTF_16, 2));
		assertEquals("hé", PacketIo.readNullTerminated(in, StandardCharsets.UTF_8, 1));
		// a zero starts a terminator only at a character boundary
		assertEquals("AB", PacketIo.readNullTerminated(in, StandardCharsets.UTF_16LE, 2));
		assertEquals("\u4E00x", PacketIo.readNullTerminated(in, StandardCharsets.UTF_16BE, 2));
		assertEquals(4294967295L, PacketIo.readUnsignedInt(in));
		assertEquals("xyz", PacketIo.readString(in, StandardCharsets.UTF_8));
		assertEquals("a".repeat(300), PacketIo.readString(in, StandardCharsets.UTF_8));
		assertFalse(in.hasMore());
	}

	@Test
	void parserReadsType161AsExtendedAndOthersAsResult()
	{
		PacketParser parser = new PacketParser();
		parser.readPacket(new Packet(new byte[] { (byte) 0xA1, 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, parser.specialPacket.data);
		assertNull(parser.resultPacket);

		// After type byte 0 come: err 5 as four bytes low first; length 2 and "no"; column count
		// 2; "m" and "c", each with length 1; an empty statusData of length 0; and 0xC8, 0, 0, 0 =
		// 200.
		parser.readPacket(new Packet(new byte[] { 0, 5, 0, 0, 0, 2, 'n', 'o', 2, 0, 0, 0, 1, 'm', 1, 'c', 0,
				(byte) 0xC8, 0, 0, 0 }));
		ResultPacket r = parser.resultPacket;
		assertEquals(5, r.err);
		assertEquals("no", r.errorMsg);
		assertEquals(2, r.columnCount);
		assertEquals("m", r.metaId);
		assertEquals("c", r.connectID);
		assertEquals("", r.statusData);
		assertEquals(200, r.responseCode);
	}
}
