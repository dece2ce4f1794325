package IxnoRa;

/**
 * The major and minor version the database server reports.
 */
public class ServerVersion
{
	public int major;
	public int minor;

	public ServerVersion(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}
}
