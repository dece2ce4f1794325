package IxnoRa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digest of the named JCA algorithm, primed with the initial data when given.
 */
public class MessageDigestBase
{
	private final MessageDigest digest;

	public MessageDigestBase(String algorithm, byte[] initialData) throws CryptoException
	{
		try
		{
			digest = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(e.getMessage(), e);
		}
		if (initialData != null)
		{
			digest.update(initialData);
		}
	}

	public void update(byte[] data, int offset, int length)
	{
		digest.update(data, offset, length);
	}

	/** Completes the digest and resets it to the empty state. */
	public byte[] digest()
	{
		return digest.digest();
	}
}
