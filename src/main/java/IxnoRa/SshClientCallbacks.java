/*
 * Declares the callbacks an SSH client implementation delivers: coded messages, warnings, errors,
 * progress, labelled details, certificate flags, negotiated handshake algorithms, key data, close
 * and status notices, indexed option messages and raw packets.
 */
package IxnoRa;

public interface SshClientCallbacks
{

	void onMessage(int messageCode, String message);
	void onNamedMessage(String resourceName, int messageCode,
			String message);
	void onWarning(int warningCode, String message);
	void onProgress(int percentCompleted);
	void onError(int errorCode, String message);
	void onDetail(String label, String message);
	void onTagged(int messageCode, String messageTag, String message);
	/**
	 * Flags arrive as boolean arrays whose positions this interface does not name.
	 */
	void onFlags(String certificate, boolean[] certificateFlags);
	void onHandshake(String sshVersion, String remoteIdentification,
					 String cipherAlgorithm, String clientMacAlgorithm, String serverMacAlgorithm,
					 boolean authenticationSupported);
	void onKeyData(byte[] keyData, String label,
				   String publicKeyAlgorithm, String symetricCipherAlgorithm,
				   boolean[] keyFlags);

	void onClose(String reason);
	void onStatus(int errorCode);

	void onIndexed(String optionId, int index,
			String message);
	/**
	 * Gives both the unpadded length and the padded bytes, so a handler can tell payload size from
	 * the array length.
	 */
	void onPacket(int packetCode, long packetNumber, int unpaddedLength, byte[] paddedPacketData);
}
