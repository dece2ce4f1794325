package IxnoRa;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Reads DER-encoded data element by element. enter()/rewind(tag) step into the next constructed element,
 * leave()/exit() continue after the end of the innermost element entered, read or not.
 */
public class DerReader {
	private final byte[] data;
	private int pos = 0;
	private final ArrayDeque<Integer> ends = new ArrayDeque<Integer>();

	public DerReader(byte[] data) {
		this.data = data;
	}

	/** The identifier octet of the next element, unsigned; the element itself is not consumed. */
	public int readTag() {
		return data[pos] & 0xFF;
	}

	public boolean hasNext() {
		return pos < (ends.isEmpty() ? data.length : ends.peek());
	}

	public void enter() {
		int length = header();
		ends.push(pos + length);
	}

	/** Steps into the tagged element that readTag() just identified. */
	public void rewind(int tag) {
		enter();
	}

	public void leave() {
		pos = ends.pop();
	}

	public void exit() {
		leave();
	}

	/** The contents of the next element (for example an OCTET STRING), which is consumed. */
	public byte[] readBytes() {
		int length = header();
		pos += length;
		return Arrays.copyOfRange(data, pos - length, pos);
	}

	public int readInt() {
		return new BigInteger(readBytes()).intValue();
	}

	/** The next element's contents as text: GeneralizedTime, and the UTF-8, printable and IA5 strings. */
	public String readString() {
		return new String(readBytes(), StandardCharsets.UTF_8);
	}

	/** The next element, an OBJECT IDENTIFIER, in dotted form. */
	public String readOid() {
		StringBuilder oid = new StringBuilder();
		long value = 0;
		for (byte b : readBytes()) {
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) {
				if (oid.length() == 0) {
					long first = Math.min(value / 40, 2);
					oid.append(first).append('.').append(value - 40 * first);
				}
				else {
					oid.append('.').append(value);
				}
				value = 0;
			}
		}
		return oid.toString();
	}

	/** Skips the identifier and length octets of the next element and returns its content length. */
	private int header() {
		pos++;
		int length = data[pos++] & 0xFF;
		if (length > 0x7F) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (data[pos++] & 0xFF);
			}
		}
		return length;
	}
}
