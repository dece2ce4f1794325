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
		boolean run_away = true;
		while (packetInputStream.hasMore()) {
			int b = packetInputStream.read();
			if (b == 0 && os.size() % maxlen == 0) {
				run_away = true;
				for (int i = 1; i < maxlen; ++i) {
					int z = packetInputStream.read();
					if (z != 0) {
						run_away = false;
						// not a terminator: keep the i zeros read so far, then z
						os.write(new byte[i], 0, i);
						b = z;
						break;
					}
				}
				if (run_away == true) {
					break;
				}
			}
			os.write(b);
		}
		byte[] x = os.toByteArray();
		String y = PacketInputStream.decode(x, 0, x.length, charset);

		return y;

	}

}
