package IxnoRa;

/**
 * How the database stores unquoted identifiers.
 */
public class DialectOptions
{
	protected boolean storesLowerCaseIdentifiers;
	protected boolean storesUpperCaseIdentifiers;

	public void setStoresLowerCaseIdentifiers(boolean value)
	{
		storesLowerCaseIdentifiers = value;
	}

	public void setStoresUpperCaseIdentifiers(boolean value)
	{
		storesUpperCaseIdentifiers = value;
	}

	/** Whether names are brought to upper case (StringUtil.normalizeCase) before they are looked up. */
	public boolean isCaseNormalized()
	{
		return storesUpperCaseIdentifiers;
	}

	/** The kind of database the dialect is for. */
	public static final String ORACLE_KIND = "Oracle";
	public String dialectKind;
	public boolean vendorSpecific;
}
