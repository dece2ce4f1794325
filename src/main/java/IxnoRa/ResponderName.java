package IxnoRa;

import java.util.Vector;

/**
 * The responder's X.500 Name: its attributes in order, each as { type OID, value }.
 */
public class ResponderName {
	public Vector<String[]> attributes = new Vector<String[]>();

	/** Decodes Name ::= SEQUENCE OF SET OF SEQUENCE { type, value }. */
	public void decode(DerReader reader) {
		reader.enter();
		while (reader.hasNext()) {
			reader.enter();
			while (reader.hasNext()) {
				reader.enter();
				String type = reader.readOid();
				attributes.add(new String[] { type, reader.readString() });
				reader.leave();
			}
			reader.leave();
		}
		reader.leave();
	}
}
