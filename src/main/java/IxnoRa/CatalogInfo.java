package IxnoRa;

/**
 * A catalog the database lists.
 */
public class CatalogInfo
{
	public final String name;
	public final String description;

	public CatalogInfo(String name, String description)
	{
		this.name = name;
		this.description = description;
	}
}
