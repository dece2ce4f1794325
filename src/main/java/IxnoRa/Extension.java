package IxnoRa;

import java.util.Vector;

/**
 * One extension of an OCSP response: its OID, whether it is critical, and its value (the OCTET STRING contents).
 */
public class Extension {
	public String id;
	public boolean critical = false;
	public byte[] value;

	/** Decodes Extensions ::= SEQUENCE OF SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue }. */
	public static void decode(DerReader reader, Vector<Extension> extensions) {
		reader.enter();
		while (reader.hasNext()) {
			Extension e = new Extension();
			reader.enter();
			e.id = reader.readOid();
			if (reader.readTag() == 1) {
				e.critical = reader.readBytes()[0] != 0;
			}
			e.value = reader.readBytes();
			reader.leave();
			extensions.add(e);
		}
		reader.leave();
	}
}
