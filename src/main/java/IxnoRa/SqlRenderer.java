package IxnoRa;

/**
 * Renders a select statement as SQL without its limit and offset, which a dialect adds in its own
 * form. Identifiers are quoted; column names and aliases are case-normalized when the dialect
 * options ask for it.
 */
public class SqlRenderer
{
	protected DialectOptions dialectOptions;

	protected SqlRenderer(RenderOptions options)
	{
		dialectOptions = options.getDialectOptions();
	}

	public static SqlRenderer create(RenderOptions options)
	{
		return new SqlRenderer(options);
	}

	public void setDialectOptions(DialectOptions options)
	{
		dialectOptions = options;
	}

	public String render(SelectQuery query)
	{
		TableReference table = query.getTable();
		String from = StringUtil.isEmpty(table.getSchema()) ? "" : IdentifierUtil.quote(table.getSchema()) + ".";
		return "SELECT " + renderColumns(query.getColumns()) + " FROM " + from + IdentifierUtil.quote(table.getName())
				+ (StringUtil.isEmpty(table.getAlias()) ? "" : " " + IdentifierUtil.quote(table.getAlias()));
	}

	public String renderColumns(SelectItemList<SelectItem> items)
	{
		StringBuilder text = new StringBuilder();
		for (SelectItem item : items)
		{
			text.append(text.length() > 0 ? ", " : "");
			if (item instanceof ColumnItem)
			{
				text.append(identifier(item.getName()));
			}
			else if (item instanceof TableWildcardItem)
			{
				text.append(IdentifierUtil.quote(item.getName())).append(".*");
			}
			else
			{
				text.append(item instanceof SubqueryItem ? "(" + item.getName() + ")" : item.getName());
			}
			if (item.hasAlias())
			{
				text.append(" AS ").append(identifier(item.getAlias()));
			}
		}
		return text.toString();
	}

	private String identifier(String name)
	{
		boolean normalize = dialectOptions != null && dialectOptions.isCaseNormalized();
		return IdentifierUtil.quote(normalize ? StringUtil.normalizeCase(name) : name);
	}
}
