/*
 * Declares session callbacks for info, debug and failure messages with codes. The flags,
 * handshake, key data, close and packet callbacks have the same signatures as in
 * SshClientCallbacks.
 */
package IxnoRa;

public interface SshSessionCallbacks
{
	void onInfo(int infoCode, String infoMessage);
	void onDebug(int debugCode, String debugMessage);
	void onFailure(int errorCode, String reason);
	void onFlags(String certificate, boolean[] certificateFlags);
	void onHandshake(String sshVersion, String remoteIdentification,
					 String cipherAlgorithm, String clientMacAlgorithm, String serverMacAlgorithm,
					 boolean authenticationSupported);
	void onKeyData(byte[] keyData, String label,
				   String publicKeyAlgorithm, String symetricCipherAlgorithm,
				   boolean[] keyFlags);
	void onClose(String reason);
	void onPacket(int packetCode, long packetNumber, int unpaddedLength, byte[] paddedPacketData);

}
