package IxnoRa;

/**
 * Receives progress events.
 */
public interface ProgressListener
{
	/**
	 * @param type Progress type
	 * @param index Progress index within a list of items
	 * @param cancel Set cancel[0] to true to cancel the operation
	 */
	void onProgress(int type, int index, boolean[] cancel);
}
