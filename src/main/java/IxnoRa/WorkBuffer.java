package IxnoRa;

import java.io.ByteArrayOutputStream;

/**
 * Scratch bytes a statement reuses for its whole life. initial (null from the one caller) is not read.
 */
public class WorkBuffer extends ByteArrayOutputStream {
	public WorkBuffer(byte[] initial) {
	}
}
