package IxnoRa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects the bytes of a packet as PacketIo writes them; toByteArray() gives them.
 */
public class PacketOutputStream extends ByteArrayOutputStream {

	/** Writes the encoded text only, with no length and no terminator of its own. */
	public void writeString(String value, Charset charset) {
		writeBytes(value.getBytes(charset));
	}
}
