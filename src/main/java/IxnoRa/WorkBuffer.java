package IxnoRa;

import java.io.ByteArrayOutputStream;

/**
 * Scratch bytes a statement reuses for its whole life, starting with the given bytes (none when null).
 */
public class WorkBuffer extends ByteArrayOutputStream {
	public WorkBuffer(byte[] initial) {
		if(initial != null)
			write(initial, 0, initial.length);
	}
}
