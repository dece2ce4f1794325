package IxnoRa;

/**
 * Digest for the SHA512 algorithm that delegates all work to MessageDigestBase.
 */
public class Sha512Digest extends MessageDigestBase
{

	/**
	 * Creates a new <code>Sha512Digest</code> instance for the SHA512 algorithm.
	 * 
	 * @exception CryptoException thrown if the digest cannot be created.
	 */
	public Sha512Digest() throws CryptoException
	{
		this(null);
	}

	/**
	 * Creates a new <code>Sha512Digest</code> instance for the SHA512 algorithm
	 * with the given <var>initialData</var> (may be <code>null</code>).
	 */
	public Sha512Digest(byte[] initialData) throws CryptoException
	{
		super("SHA512", initialData);
	}

}
