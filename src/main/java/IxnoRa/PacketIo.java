package IxnoRa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class PacketIo {

	public static long maxPacketSize = 0x00FFFFFF;

	public static String readString(PacketInputStream packetInputStream, Charset charset) throws Exception {
		return packetInputStream.readString(packetInputStream.readLength(), charset);
	}

	public static void writeNullTerminated(PacketOutputStream packetOutputStream, String value, Charset charset) throws Exception {
		packetOutputStream.writeString(value + '\u0000', charset);
	}

	// reads a little-endian 4-byte unsigned integer
	public static long readUnsignedInt(PacketInputStream packetInputStream) throws IOException {
		long b1 = packetInputStream.read();
		long b2 = packetInputStream.read();
		long b3 = packetInputStream.read();
		long b4 = packetInputStream.read();

		return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
	}

	public static String readNullTerminated(PacketInputStream packetInputStream, Charset charset, int maxlen) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		boolean terminated = true;
		while (packetInputStream.hasMore()) {
			int b = packetInputStream.read();
			if (b == 0 && os.size() % maxlen == 0) {
				terminated = true;
				for (int i = 1; i < maxlen; ++i) {
					int next = packetInputStream.read();
					if (next != 0) {
						terminated = false;
						// not a terminator: keep the i zeros read so far, then the next byte
						os.write(new byte[i], 0, i);
						b = next;
						break;
					}
				}
				if (terminated == true) {
					break;
				}
			}
			os.write(b);
		}
		byte[] bytes = os.toByteArray();

		return PacketInputStream.decode(bytes, 0, bytes.length, charset);

	}

}
