/*
 * Holds a ten-slot long array and a count, which reset sets back to empty.
 */
package IxnoRa;

public class LongBuckets {
	private int size = 0;
	private long[] buckets = null;

	public LongBuckets() {
		this.reset();
	}

	public void reset() {
		this.size = 0;
		this.buckets = new long[10];
	}
}
