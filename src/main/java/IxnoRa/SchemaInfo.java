package IxnoRa;

/**
 * A schema the database lists, with the catalog it is reported under.
 */
public class SchemaInfo
{
	public final String catalog;
	public final String name;

	public SchemaInfo(String catalog, String name)
	{
		this.catalog = catalog;
		this.name = name;
	}
}
