package IxnoRa;

import java.math.BigInteger;
import java.util.Vector;

/**
 * One SingleResponse of an OCSP response: the certificate's ID, its status (0 good, 1 revoked, 2 unknown) and the
 * times, with the revocation details and extensions where present.
 */
public class SingleResponse {
	public String hashAlgorithm;
	public byte[] issuerNameHash;
	public byte[] issuerKeyHash;
	public BigInteger serialNumber;
	public int certStatus;
	public String revocationTime = null;
	public int revocationReason = -1;
	public String thisUpdate;
	public String nextUpdate = null;
	public Vector<Extension> singleExtensions = null;

	public void decode(DerReader reader) {
		reader.enter();
		reader.enter();
		reader.enter();
		hashAlgorithm = reader.readOid();
		reader.leave();
		issuerNameHash = reader.readBytes();
		issuerKeyHash = reader.readBytes();
		serialNumber = new BigInteger(reader.readBytes());
		reader.leave();

		// good [0] and unknown [2] are NULL; revoked [1] holds revocationTime and an optional [0] reason
		int tag = reader.readTag();
		certStatus = tag & 0x1F;
		if (certStatus == 1) {
			reader.rewind(tag);
			revocationTime = reader.readString();
			if (reader.hasNext()) {
				reader.rewind(reader.readTag());
				revocationReason = reader.readInt();
				reader.exit();
			}
			reader.exit();
		}
		else
			reader.readBytes();

		thisUpdate = reader.readString();
		while (reader.hasNext()) {
			tag = reader.readTag();
			reader.rewind(tag);
			if (tag == 160)
				nextUpdate = reader.readString();
			else {
				singleExtensions = new Vector<Extension>();
				Extension.decode(reader, singleExtensions);
			}
			reader.exit();
		}
		reader.leave();
	}
}
