/*
 * Callbacks for three outcomes: an error code with message, raw data bytes, or response fields.
 */
package IxnoRa;

public interface PacketHandler
{

	void handleError(int errorCode, String errorMessage);

	void handleData(byte[] data);

	void handleResponse(int err, String errorMsg, int columnCount, String metaId, String connectID,
			String statusData, int responseCode);

}
