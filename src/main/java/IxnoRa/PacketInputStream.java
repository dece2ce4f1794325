package IxnoRa;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * The bytes of a packet, read in order as PacketIo reads them; read() gives each byte unsigned, -1 at the end.
 */
public class PacketInputStream extends ByteArrayInputStream {

	public PacketInputStream(byte[] data) {
		super(data);
	}

	public boolean hasMore() {
		return available() > 0;
	}

	/**
	 * A length-encoded integer: a first byte below 0xFB is the value, 0xFC, 0xFD and 0xFE are followed by a 2-, 3-
	 * or 8-byte little-endian value; 0xFB (NULL) gives 0.
	 */
	public long readLength() {
		int b = read();
		if (b < 0xFB) {
			return b;
		}
		int n = b == 0xFC ? 2 : b == 0xFD ? 3 : b == 0xFE ? 8 : 0;
		long value = 0;
		for (int i = 0; i < n; i++) {
			value |= (long) read() << (8 * i);
		}
		return value;
	}

	public String readString(long length, Charset charset) {
		byte[] b = new byte[(int) length];
		return decode(b, 0, readNBytes(b, 0, b.length), charset);
	}

	public static String decode(byte[] bytes, int offset, int length, Charset charset) {
		return new String(bytes, offset, length, charset);
	}
}
