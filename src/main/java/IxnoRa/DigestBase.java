package IxnoRa;

/**
 * A digest that carries its encoded algorithm identifier (may be null); MessageDigestBase does the digest work.
 */
public class DigestBase extends MessageDigestBase {
	protected final byte[] algorithmIdentifier;

	public DigestBase(String algorithm, byte[] algorithmIdentifier) throws CryptoException {
		super(algorithm, null);
		this.algorithmIdentifier = algorithmIdentifier;
	}
}
