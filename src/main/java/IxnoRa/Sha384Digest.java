/*
 * Passes SHA384 as the algorithm name to DigestBase, with an optional algorithm identifier that
 * the no-argument constructor sets to null.
 */
package IxnoRa;

public class Sha384Digest extends DigestBase {
	public Sha384Digest() throws CryptoException {
		this(null);
	}

	public Sha384Digest(byte[] algorithmIdentifier) throws CryptoException {
		super("SHA384", algorithmIdentifier);
	}
}
