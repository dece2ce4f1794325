package IxnoRa;

/**
 * A digest named with its encoded algorithm identifier (may be null), which nothing reads; MessageDigestBase does
 * the digest work.
 */
public class DigestBase extends MessageDigestBase {
	public DigestBase(String algorithm, byte[] algorithmIdentifier) throws CryptoException {
		super(algorithm, null);
	}
}
