/*
 * Decodes an OCSP response data sequence from a DerReader into public fields: an optional version,
 * the responder given by name or by key hash, the produced-at string, the single responses and
 * optional extensions. Each explicitly tagged element is read in three steps: rewind to the tag,
 * read the inner value, then exit.
 */
package IxnoRa;

import java.util.Vector;

class OcspResponseData {
	public int version = 0;
	public ResponderName responderId = null;
	public byte[] responderKeyHash = null;
	public String producedAt = "";

	public Vector<SingleResponse> responses = new Vector<SingleResponse>();
	public Vector<Extension> responseExtensions = null;

	public void decode(DerReader reader) {
		reader.enter();

		int tag = reader.readTag();
		// 160 is the context-specific constructed tag [0]. When it is absent, the version defaults
		// to 0 and the tag already read is reused for the responder check below.
		if (tag == 160) {
			reader.rewind(tag);
			version = reader.readInt();
			reader.exit();
			tag = reader.readTag();
		}
		else
			version = 0;

		// The responder is [1] (161) for a name or [2] (162) for a key hash; any other tag ends
		// decoding with StorageException 446.
		if (tag == 161) {
			reader.rewind(tag);
			responderId = new ResponderName();
			responderId.decode(reader);
			reader.exit();
		}
		else if (tag == 162) {
			reader.rewind(tag);
			responderKeyHash = reader.readBytes();
			reader.exit();
		}
		else
			throw new StorageException(446, "Unsupported ResponderID type: " + tag);

		producedAt = reader.readString();
		reader.enter();
		while (reader.hasNext()) {
			SingleResponse r = new SingleResponse();
			r.decode(reader);
			responses.add(r);
		}
		reader.leave();

		// Extensions are decoded only when another element follows and its tag is 161. Otherwise
		// responseExtensions stays null.
		if (reader.hasNext()) {
			tag = reader.readTag();
			if (tag == 161) {
				responseExtensions = new Vector<Extension>();

				reader.rewind(tag);
				Extension.decode(reader, responseExtensions);
				reader.exit();
			}
		}

		reader.leave();
	}

}
