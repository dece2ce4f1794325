/*
 * Connects to a database through a JDBC driver, lists its metadata, renders and runs queries and
 * inserts rows. Most public operations call ensureConnected first, directly, through getColumns or
 * through prepare, so the connection is opened on first use. connect fills the shared state that
 * later calls read: connection, dialectOptions, maxNameLength and timeZone. Metadata calls wrap a
 * DatabaseMetaData result in a ResultReader and turn each row into an info object through readAll
 * and a protected read hook. Statements go through prepare, which turns :NAME placeholders into
 * JDBC parameters; the protected hooks are what a dialect for one database overrides.
 */
package IxnoRa;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A database dialect over a JDBC driver. Its public methods are what a caller uses: connect, list
 * metadata, build and run queries, write rows and merge tables. They drive the protected hooks that a
 * dialect for one database overrides; the bodies here are the plain JDBC behaviour.
 */
public class JdbcDialect
{
	/**
	 * Supplies both the connection settings and the logger; it is set once by the constructor.
	 */
	protected ConnectionContext context;
	protected ConnectionSpec connectionSpec;
	/**
	 * Set by connect from createDialectOptions and null before that; buildQuery hands it to the
	 * renderer as it is.
	 */
	protected DialectOptions dialectOptions;
	/**
	 * Null until connect; ensureConnected connects again whenever it is null or closed.
	 */
	protected Connection connection;
	/** The longest table name the server takes; initialize sets it. */
	protected int maxNameLength;
	/** The zone TIMESTAMP values are read in: the property timezone, else the machine's. */
	protected TimeZone timeZone = TimeZone.getDefault();

	/**
	 * No connection is opened here; the first call that needs one connects.
	 */
	public JdbcDialect(ConnectionContext context)
	{
		this.context = context;
	}

	public ConnectionSpec getConnectionSpec()
	{
		// A fresh spec on each call with no required properties and checkRequired false, so
		// connect checks nothing in a given URL unless a dialect overrides this.
		return new ConnectionSpec();
	}

	public String getProperty(String name)
	{
		return context.getProperty(name);
	}

	public String getDatabaseName()
	{
		// Used as the source of DriverExceptions and in the not-supported message.
		return "JDBC";
	}

	/**
	 * Connects with the URL the property url gives (checked by parseConnectionUrl against the
	 * required properties), else with the one buildConnectionUrl makes from the properties.
	 */
	public void connect() throws Exception
	{
		// Every setting with its first value; the whole map also becomes the driver's Properties
		// below.
		HashMap<String, String> properties = context.getProperties();
		String url = properties.get("url");
		// Without a url (as StringUtil.isEmpty judges it), the dialect must build one from the
		// properties.
		if (StringUtil.isEmpty(url))
		{
			url = buildConnectionUrl(properties);
		}
		else
		{
			// The parsed table is only used for the required-property check; the driver receives
			// the url unchanged.
			Hashtable parsed = parseConnectionUrl(url);
			ConnectionSpec spec = getConnectionSpec();
			// checkRequired is tested each round, so false skips the loop. With requiredProperties
			// {"host", "port"} and no port in the parsed URL, connect throws "To connect please
			// provide a value for port."
			for (int i = 0; spec.checkRequired && i < spec.requiredProperties.length; i++)
			{
				if (StringUtil.isEmpty((String) parsed.get(spec.requiredProperties[i])))
				{
					throw new DriverException(getDatabaseName(),
							"To connect please provide a value for " + spec.requiredProperties[i] + ".");
				}
			}
		}
		Properties info = new Properties();
		// The url and driver keys are passed to the driver as well, along with every other
		// setting.
		info.putAll(properties);
		// loadDriver chooses the driver from the driver property; the base version loads it by
		// class name and ignores the url.
		connection = loadDriver(url, properties.get("driver"), properties).connect(url, info);
		// connection must be assigned before initialize(true), which reads its metadata.
		dialectOptions = createDialectOptions();
		initialize(true);
	}

	protected void ensureConnected() throws Exception
	{
		if (connection == null || connection.isClosed())
		{
			// This is a full connect, so the settings are read again and dialectOptions is
			// replaced.
			connect();
		}
	}

	protected JdbcDriver loadDriver(String url, String className, HashMap<String, String> properties) throws Exception
	{
		return JdbcDriver.load(className);
	}

	protected String buildConnectionUrl(HashMap<String, String> properties) throws Exception
	{
		// The base dialect cannot build a URL, so without the url property connect always fails
		// here.
		throw new DriverException(getDatabaseName(), "To connect please provide a value for url.");
	}

	protected Hashtable parseConnectionUrl(String url) throws Exception
	{
		// An empty table: any property a spec marks required and checks would be reported missing
		// unless a dialect overrides this.
		return new Hashtable();
	}

	/** Refuses a URL that starts with none of the prefixes. */
	protected void checkUrlPrefix(String url, String[] prefixes)
	{
		for (String prefix : prefixes)
		{
			// A null url matches no prefix, so it is refused too.
			if (url != null && url.startsWith(prefix))
			{
				return;
			}
		}
		// The prefixes are joined with " or ", so {"a:", "b:"} gives "... does not start with a:
		// or b:."
		throw new DriverException(getDatabaseName(), "The URL " + url + " does not start with "
				+ String.join(" or ", prefixes) + ".");
	}

	/** Sets maxNameLength from the server and the time zone from the property timezone. */
	protected void initialize(boolean connected) throws Exception
	{
		if (connected)
		{
			// JDBC reports 0 when the limit is unknown or absent, and truncateName then leaves
			// names whole.
			maxNameLength = connection.getMetaData().getMaxTableNameLength();
		}
		// The time zone is applied even when initialize is called with connected false.
		String zone = getProperty("timezone");
		if (!StringUtil.isEmpty(zone))
		{
			// TimeZone.getTimeZone gives GMT for an ID it does not know, so a mistyped timezone
			// value falls back to GMT rather than failing.
			timeZone = TimeZone.getTimeZone(zone);
		}
	}

	public DialectOptions createDialectOptions() throws Exception
	{
		return new DialectOptions();
	}

	public ServerVersion getServerVersion() throws Exception
	{
		ensureConnected();
		DatabaseMetaData metaData = connection.getMetaData();
		// Only the major and minor numbers are kept.
		return new ServerVersion(metaData.getDatabaseMajorVersion(), metaData.getDatabaseMinorVersion());
	}

	protected void trace(String message, int level)
	{
		SshLogger logger = context.getLogger();
		// Without a logger, trace messages are dropped.
		if (logger != null)
		{
			logger.log(level, null, message);
		}
	}

	protected void log(int level, String template, Object... args)
	{
		// The message is formatted even when no logger will receive it.
		trace(StringUtil.format(template, args), level);
	}

	// ---- metadata

	public CatalogInfo[] getCatalogs() throws Exception
	{
		ensureConnected();
		// getCatalogs rows carry the catalog in TABLE_CAT, which getCatalogName reads.
		return readAll(new ResultReader(connection.getMetaData().getCatalogs()),
				r -> new CatalogInfo(getCatalogName(r), null), new CatalogInfo[0]);
	}

	private interface RowMapper<T>
	{
		T map(ResultReader reader) throws Exception;
	}

	/** What the mapper makes of each row, leaving out nulls; the reader is closed after. */
	private <T> T[] readAll(ResultReader reader, RowMapper<T> mapper, T[] empty) throws Exception
	{
		ArrayList<T> items = new ArrayList<T>();
		// The reader is closed in finally, including when the mapper throws part way through.
		try
		{
			while (reader.next())
			{
				T item = mapper.map(reader);
				// Mappers return null to drop a row; getAutoIncrementColumns and readProcedures
				// filter this way.
				if (item != null)
				{
					items.add(item);
				}
			}
		}
		finally
		{
			reader.close();
		}
		// Passing the empty array gives a result array of the right element type and length.
		return items.toArray(empty);
	}

	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		ensureConnected();
		// The catalog is not given to the driver; readSchemas only uses it when a row has no
		// catalog.
		return readSchemas(new ResultReader(connection.getMetaData().getSchemas()), catalog);
	}

	/** Tables and views whose schema and name match the patterns. */
	public TableEntry[] getTables(String catalog, String schema, String table) throws Exception
	{
		return getTables(catalog, schema, table, true);
	}

	protected TableEntry[] getTables(String catalog, String schema, String table, boolean includeViews)
			throws Exception
	{
		ensureConnected();
		// The driver receives a null catalog, so only the schema and table patterns narrow the
		// result; includeViews false asks for tables alone.
		ResultReader reader = new ResultReader(connection.getMetaData().getTables(null, schema, table,
				includeViews ? new String[] { "TABLE", "VIEW" } : new String[] { "TABLE" }));
		// A row is marked as a view when TABLE_TYPE is exactly "VIEW".
		return readAll(reader, r -> new TableEntry(getCatalogName(r), r.getString("TABLE_SCHEM"),
				r.getString("TABLE_NAME"), r.getString("TABLE_TYPE"), r.getString("REMARKS"), null,
				"VIEW".equals(r.getString("TABLE_TYPE")), null), new TableEntry[0]);
	}

	/** Each table that getTables lists, with its columns. */
	public TableDetail[] getTableDetails(String catalog, String schema, String table) throws Exception
	{
		TableEntry[] tables = getTables(catalog, schema, table, true);
		TableDetail[] details = new TableDetail[tables.length];
		for (int i = 0; i < tables.length; i++)
		{
			// One getColumns call per table, each with its own two metadata queries, and with a
			// null column pattern for every column.
			details[i] = new TableDetail(tables[i], getColumns(catalog, tables[i].schema, tables[i].name, null));
		}
		return details;
	}

	public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception
	{
		ensureConnected();
		// A separate metadata query runs first just to learn which columns auto-increment.
		List autoIncrementColumns = getAutoIncrementColumns(catalog, schema, table);
		return readColumns(new ResultReader(connection.getMetaData().getColumns(null, schema, table, column)),
				autoIncrementColumns, catalog, schema, table);
	}

	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		ensureConnected();
		return readPrimaryKeys(new ResultReader(connection.getMetaData().getPrimaryKeys(null, schema, table)), catalog,
				schema);
	}

	/** Direction 2: the keys that reference the table; else the keys the table declares. */
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction)
			throws Exception
	{
		ensureConnected();
		DatabaseMetaData metaData = connection.getMetaData();
		// Exported keys are other tables' keys that point at this table; imported keys are the
		// ones this table declares.
		return readForeignKeys(new ResultReader(direction == 2 ? metaData.getExportedKeys(null, schema, table)
				: metaData.getImportedKeys(null, schema, table)), catalog, schema);
	}

	public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception
	{
		ensureConnected();
		return readProcedures(new ResultReader(connection.getMetaData().getProcedures(null, schema, procedure)),
				catalog, schema, procedure);
	}

	public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedure)
			throws Exception
	{
		ensureConnected();
		return readProcedureParameters(new ResultReader(connection.getMetaData().getProcedureColumns(null, schema,
				procedure, null)), catalog, schema, procedure);
	}

	public ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception
	{
		// The base dialect lists no functions and, below, no function parameters.
		return new ProcedureInfo[0];
	}

	public ProcedureParameterInfo[] getFunctionParameters(String catalog, String schema, String function)
			throws Exception
	{
		return new ProcedureParameterInfo[0];
	}

	protected String getCatalogName(ResultReader reader) throws Exception
	{
		return reader.getString("TABLE_CAT");
	}

	protected String getProcedureCatalogName(ResultReader reader) throws Exception
	{
		return reader.getString("PROCEDURE_CAT");
	}

	protected String getParameterCatalogName(ResultReader reader) throws Exception
	{
		return reader.getString("PROCEDURE_CAT");
	}

	protected SchemaInfo[] readSchemas(ResultReader reader, String catalog) throws Exception
	{
		// A row without a catalog takes the one the caller asked for.
		return readAll(reader, r -> new SchemaInfo(getCatalogName(r) == null ? catalog : getCatalogName(r),
				r.getString("TABLE_SCHEM")), new SchemaInfo[0]);
	}

	protected ColumnInfo[] readColumns(ResultReader reader, List<String> autoIncrementColumns, String catalog,
			String schema, String table) throws Exception
	{
		return readAll(reader, r -> readColumn(r, autoIncrementColumns, catalog, schema, table), new ColumnInfo[0]);
	}

	protected ColumnInfo readColumn(ResultReader reader, List<String> autoIncrementColumns, String catalog,
			String schema, String table) throws Exception
	{
		String name = reader.getString("COLUMN_NAME");
		int size = reader.getInt("COLUMN_SIZE");
		// ORDINAL_POSITION counts from 1, so the first column gets index 0. A column counts as
		// nullable only for columnNullable, so columnNullableUnknown reads as not nullable.
		// Auto-increment is a case-sensitive name match against the list.
		return new ColumnInfo(reader.getInt("ORDINAL_POSITION") - 1, catalog, schema, table, name,
				mapDataType(reader.getInt("DATA_TYPE")), 0, size, size, reader.getInt("DECIMAL_DIGITS"), false, true,
				false, reader.getInt("NULLABLE") == DatabaseMetaData.columnNullable, false, autoIncrementColumns.contains(name), false,
				reader.getString("REMARKS"), null, null);
	}

	/** The names of the table's auto-increment columns. */
	protected List<String> getAutoIncrementColumns(String catalog, String schema, String table) throws Exception
	{
		// Relies on the caller having connected. Rows whose IS_AUTOINCREMENT is not "YES",
		// including an empty unknown, map to null and are dropped.
		return Arrays.asList(readAll(new ResultReader(connection.getMetaData().getColumns(null, schema, table, null)),
				r -> "YES".equals(r.getString("IS_AUTOINCREMENT")) ? r.getString("COLUMN_NAME") : null, new String[0]));
	}

	/** The SEARCHABLE value the driver's type info gives the type (and type name, if given), else "". */
	protected String getSearchability(int dataType, String typeName) throws Exception
	{
		ResultReader reader = new ResultReader(connection.getMetaData().getTypeInfo());
		try
		{
			while (reader.next())
			{
				// The first matching row wins; without a type name the type code alone decides.
				if (reader.getInt("DATA_TYPE") == dataType
						&& (StringUtil.isEmpty(typeName) || typeName.equalsIgnoreCase(reader.getString("TYPE_NAME"))))
				{
					return reader.getString("SEARCHABLE");
				}
			}
			// "" when the driver lists no matching type.
			return "";
		}
		finally
		{
			reader.close();
		}
	}

	protected PrimaryKeyInfo[] readPrimaryKeys(ResultReader reader, String catalog, String schema) throws Exception
	{
		return readAll(reader, r -> readPrimaryKey(r, catalog, schema), new PrimaryKeyInfo[0]);
	}

	protected PrimaryKeyInfo readPrimaryKey(ResultReader reader, String catalog, String schema) throws Exception
	{
		// The schema and table come from the row, the catalog from the caller.
		return new PrimaryKeyInfo(reader.getShort("KEY_SEQ"), reader.getString("PK_NAME"), catalog,
				reader.getString("TABLE_SCHEM"), reader.getString("TABLE_NAME"), reader.getString("COLUMN_NAME"), null);
	}

	protected ForeignKeyInfo[] readForeignKeys(ResultReader reader, String catalog, String schema) throws Exception
	{
		return readAll(reader, r -> readForeignKey(r, catalog, schema), new ForeignKeyInfo[0]);
	}

	protected ForeignKeyInfo readForeignKey(ResultReader reader, String catalog, String schema) throws Exception
	{
		return new ForeignKeyInfo(reader.getShort("KEY_SEQ"), reader.getString("PKTABLE_CAT"),
				reader.getString("PKTABLE_SCHEM"), reader.getString("PKTABLE_NAME"), reader.getString("PKCOLUMN_NAME"),
				reader.getString("FKTABLE_CAT"), reader.getString("FKTABLE_SCHEM"), reader.getString("FKTABLE_NAME"),
				reader.getString("FKCOLUMN_NAME"), reader.getString("PK_NAME"), reader.getString("FK_NAME"),
				reader.getInt("DEFERRABILITY"), null);
	}

	/** The procedures of the result, only those named procedure when it is given. */
	protected ProcedureInfo[] readProcedures(ResultReader reader, String catalogName, String schema,
			String procedure) throws Exception
	{
		return readAll(reader, r -> {
			String name = r.getString("PROCEDURE_NAME");
			String catalog = getProcedureCatalogName(r);
			// procedure is compared as a literal name ignoring case, so a value with wildcards
			// keeps only a procedure literally so named. An empty or null procedure keeps every
			// row.
			return StringUtil.isEmpty(procedure) || StringUtil.equalsIgnoreCase(name, procedure) ? new ProcedureInfo(
					catalog == null ? catalogName : catalog, r.getString("PROCEDURE_SCHEM"), name, r.getString("REMARKS"))
					: null;
		}, new ProcedureInfo[0]);
	}

	protected ProcedureParameterInfo[] readProcedureParameters(ResultReader reader, String catalogName,
			String schema, String procedure) throws Exception
	{
		// As in readSchemas, a row without a catalog takes the caller's.
		return readAll(reader, r -> new ProcedureParameterInfo(getParameterCatalogName(r) == null ? catalogName
				: getParameterCatalogName(r), r.getString("PROCEDURE_SCHEM"), r.getString("PROCEDURE_NAME"),
				r.getString("COLUMN_NAME"), r.getInt("COLUMN_TYPE"), mapDataType(r.getInt("DATA_TYPE"))),
				new ProcedureParameterInfo[0]);
	}

	// ---- names

	/** The name cut to max characters when max is positive; null stays null. */
	protected String truncateName(String name, int max)
	{
		// For example, "ORDERS_ARCHIVE" with max 6 gives "ORDERS"; max 0 or less leaves the name
		// whole.
		return name != null && max > 0 && name.length() > max ? name.substring(0, max) : name;
	}

	protected TableReference shortenTableName(TableReference table, int max)
	{
		// Only the name is cut; catalog, schema and alias are kept.
		return new TableReference(table.getCatalog(), table.getSchema(), truncateName(table.getName(), max),
				table.getAlias());
	}

	public String quoteIdentifier(String name)
	{
		// Embedded double quotes are doubled, so a"b becomes "a""b".
		return IdentifierUtil.quote(name);
	}

	/** "schema"."name", or "name" without a schema. */
	public String quoteTableName(TableReference table)
	{
		// The catalog is never written.
		return (StringUtil.isEmpty(table.getSchema()) ? "" : quoteIdentifier(table.getSchema()) + ".")
				+ quoteIdentifier(table.getName());
	}

	// ---- queries

	/** Renders the select, limit and offset in the standard OFFSET/FETCH form. */
	public String buildQuery(SelectQuery selectQuery) throws Exception
	{
		DefaultRenderOptions renderOptions = new DefaultRenderOptions();
		renderOptions.setDialectOptions(dialectOptions);
		// Offset and limit are added only when positive: offset 20 and limit 10 give "... OFFSET
		// 20 ROWS FETCH NEXT 10 ROWS ONLY", and limit 0 gives no FETCH clause.
		return SqlRenderer.create(renderOptions).render(selectQuery)
				+ (selectQuery.getOffset() > 0 ? " OFFSET " + selectQuery.getOffset() + " ROWS" : "")
				+ (selectQuery.getLimit() > 0 ? " FETCH NEXT " + selectQuery.getLimit() + " ROWS ONLY" : "");
	}

	protected QueryRewriter createQueryRewriter()
	{
		// The base dialect has no rewriter.
		return null;
	}

	/** Runs the select as buildQuery renders it: the result's columns and its rows. */
	public ExecutionResult executeSelect(SelectQuery query) throws Exception
	{
		// Runs without parameters, so any :NAME left in the rendered SQL binds null.
		ResultReader reader = executeQuery(buildQuery(query), null);
		try
		{
			List<ResultColumn> columns = readResultColumns(reader.resultSet, query);
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			while (reader.next())
			{
				Object[] row = new Object[columns.size()];
				for (int i = 0; i < row.length; i++)
				{
					// Values are read by 1-based index as the column's mapped type decides.
					row[i] = readValue(reader.resultSet, i + 1, columns.get(i).getDataType());
				}
				rows.add(row);
			}
			// An update count of -1 marks a query result.
			return new ExecutionResult(-1, columns, rows);
		}
		finally
		{
			reader.close();
		}
	}

	protected List<ResultColumn> readResultColumns(ResultSet resultSet, SelectQuery query) throws Exception
	{
		ArrayList<ResultColumn> columns = new ArrayList<ResultColumn>();
		ResultSetMetaData metaData = resultSet.getMetaData();
		for (int i = 1; i <= metaData.getColumnCount(); i++)
		{
			String label = metaData.getColumnLabel(i);
			// The label serves as both name and label, and the catalog is null. Unlike readColumn,
			// only columnNoNulls counts as not nullable here, so an unknown reads as nullable.
			columns.add(new ResultColumn(i - 1, null, metaData.getSchemaName(i), metaData.getTableName(i),
					metaData.getTableName(i), label, label, mapDataType(metaData.getColumnType(i)), 0,
					metaData.getColumnDisplaySize(i), metaData.getPrecision(i), metaData.getScale(i), false, false, false,
					metaData.isNullable(i) != ResultSetMetaData.columnNoNulls, metaData.isReadOnly(i), false, metaData.isAutoIncrement(i), null, null,
					null));
		}
		return columns;
	}

	/** The table a column item of the select reads; null for computed items. */
	protected TableReference getColumnTable(SelectQuery query, int index)
	{
		// Only ColumnItem entries have a table; expressions and function calls give null.
		return query.getColumns().get(index) instanceof ColumnItem ? query.getTable() : null;
	}

	/** The code of the type mapping whose generic name is the type name, else the mapped type. */
	protected int getExtendedType(String typeName, int mappedType)
	{
		for (Object entry : getTypeMappings())
		{
			// Type names compare ignoring case and the first match wins; the base getTypeMappings
			// is empty, so the mapped type comes back.
			if (StringUtil.equalsIgnoreCase(((TypeMapping) entry).typeKey, typeName))
			{
				return ((TypeMapping) entry).sqlType;
			}
		}
		return mappedType;
	}

	/** The value as the mapped type gives it: text types (CLOB folded in) as String. */
	protected Object readValue(ResultSet resultSet, int index, int type) throws Exception
	{
		// Because mapDataType folds CLOB and long and national text into VARCHAR, all of these
		// come back as strings.
		return type == Types.VARCHAR || type == Types.CHAR ? resultSet.getString(index) : resultSet.getObject(index);
	}

	protected Object readValue(ResultSet resultSet, int index, TimeZone zone) throws Exception
	{
		// The calendar makes the driver read the timestamp in the given zone, not the machine's.
		return resultSet.getTimestamp(index, Calendar.getInstance(zone));
	}

	/** JDBC type codes brought to the ones the dialect works with: long, national and LOB types fold in. */
	protected int mapDataType(int type)
	{
		// For example, CLOB gives VARCHAR, TINYINT gives SMALLINT, BIT gives BOOLEAN, and INTEGER
		// stays INTEGER.
		switch (type)
		{
		case Types.LONGVARCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return Types.VARCHAR;
		case Types.NCHAR:
			return Types.CHAR;
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return Types.VARBINARY;
		case Types.TINYINT:
			return Types.SMALLINT;
		case Types.REAL:
			return Types.FLOAT;
		case Types.BIT:
			return Types.BOOLEAN;
		default:
			return type;
		}
	}

	/** The largest value of the column. */
	public Object getMaxValue(String column, String catalog, String schema, String table) throws Exception
	{
		ResultReader reader = executeQuery(buildMaxValueQuery(column, catalog, schema, table), null);
		try
		{
			// null when the query gives no row; MAX over an empty table gives one row holding
			// NULL, so also null.
			return reader.next() ? reader.resultSet.getObject(1) : null;
		}
		finally
		{
			reader.close();
		}
	}

	protected String buildMaxValueQuery(String column, String catalog, String schema, String table)
			throws Exception
	{
		// quoteTableName leaves out the catalog passed to the builder.
		return "SELECT MAX(" + quoteIdentifier(column) + ") FROM "
				+ quoteTableName(TableReference.builder(catalog, schema, table).build());
	}

	// ---- statements

	/** Runs the SQL with its :NAME placeholders bound by name; the reader holds the rows. */
	protected ResultReader executeQuery(String sql, ParameterList parameters) throws Exception
	{
		return new ResultReader(prepare(sql, parameters).executeQuery());
	}

	/** Runs the command's SQL with its :NAME placeholders bound by name; timeout is in seconds. */
	public ExecutionResult execute(SqlCommand command, ParameterList parameters, int timeout) throws Exception
	{
		// The statement is closed once the update count is read.
		try (PreparedStatement statement = prepare(command.getParsedQuery().getSql(), parameters))
		{
			// A timeout of 0 means no limit in JDBC.
			statement.setQueryTimeout(timeout);
			statement.execute();
			// JDBC gives -1 when the statement produced a result set.
			return new ExecutionResult(statement.getUpdateCount(), null, null);
		}
	}

	/**
	 * Prepares the SQL with each :NAME outside quotes turned into ? and bound to the parameter of that
	 * name (a missing one binds null), through convertValue and mapParameterType.
	 */
	private PreparedStatement prepare(String sql, ParameterList parameters) throws Exception
	{
		ensureConnected();
		StringBuilder text = new StringBuilder();
		ArrayList<String> names = new ArrayList<String>();
		char quote = 0;
		// Copies the SQL one character at a time, replacing each placeholder and tracking quotes
		// so that quoted text is never read as a placeholder.
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			// A colon starts a placeholder only outside quotes and before an identifier character;
			// digits count, so ":0" works, and "::" or ": " are copied as they are.
			if (quote == 0 && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierPart(sql.charAt(i + 1)))
			{
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end)))
				{
					end++;
				}
				names.add(sql.substring(i + 1, end));
				text.append('?');
				// Setting i to end - 1 lets the loop's i++ continue just after the name. "a = :id
				// AND b = ':x'" becomes "a = ? AND b = ':x'" with names ["id"].
				i = end - 1;
				continue;
			}
			// A quote opens when none is open and closes on the same character; a doubled ''
			// closes and reopens at once, so 'it''s' still ends outside quotes.
			quote = quote == 0 && (c == '\'' || c == '"') ? c : quote == c ? 0 : quote;
			text.append(c);
		}
		// The caller owns the statement and must close it.
		PreparedStatement statement = connection.prepareStatement(text.toString());
		for (int i = 0; i < names.size(); i++)
		{
			// A name used twice yields two markers, each bound to the same parameter; a missing
			// parameter binds null typed as VARCHAR.
			Parameter parameter = parameters == null ? null : parameters.find(names.get(i));
			int type = parameter == null ? Types.VARCHAR : parameter.type;
			Object value = parameter == null || parameter.value == null ? null : convertValue(parameter.value, type, 0);
			int sqlType = mapParameterType(type);
			// Null values, and type codes above 9999 from mapParameterType, are bound without a
			// type so the driver picks one.
			if (value == null || sqlType > 9999)
			{
				statement.setObject(i + 1, value);
			}
			else
			{
				statement.setObject(i + 1, value, sqlType);
			}
		}
		return statement;
	}

	public Object convertValue(Object value, int type, int subType) throws Exception
	{
		return value;
	}

	protected int mapParameterType(int type)
	{
		return type;
	}

	// ---- writes

	/**
	 * Inserts the rows into the table: the columns in the order orderColumns gives (-1 left out), each
	 * value bound as its column's type, between preWrite and postWrite.
	 */
	public void write(TableReference table, ColumnInfo[] columns, List<Object[]> rows, WriteOptions options)
			throws Exception
	{
		// The target table's columns decide which data columns are written.
		Integer[] order = orderColumns(getColumns(table.getCatalog(), table.getSchema(), table.getName(), null),
				columns, options);
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		// orderColumns puts every -1 at the end, so stopping at the first one covers all matched
		// columns. With data columns [id, x, name] and a table holding id and name, order is [0,
		// 2, -1], giving "id", "name" and ":0, :1".
		for (int i = 0; i < order.length && order[i] != -1; i++)
		{
			names.append(i > 0 ? ", " : "").append(quoteIdentifier(columns[order[i]].getName()));
			// Placeholders are numbered by position in order, not by data-column index.
			values.append(i > 0 ? ", :" : ":").append(i);
		}
		QueryCommand command = new QueryCommand(new Query("INSERT INTO "
				+ quoteTableName(shortenTableName(table, maxNameLength)) + " (" + names + ") VALUES (" + values + ")",
				null, StatementType.UNKNOWN), 1);
		// preWrite runs before the first insert, and postWrite runs in finally even when an insert
		// fails.
		preWrite(table, options);
		try
		{
			for (Object[] row : rows)
			{
				ParameterList parameters = new ParameterList();
				for (int i = 0; i < order.length && order[i] != -1; i++)
				{
					// The parameter name matches its placeholder, and the value is taken from the
					// row at the data column's index.
					parameters.add(new Parameter(String.valueOf(i), row[order[i]], columns[order[i]].getDataType()));
				}
				// One statement per row, prepared again each time.
				execute(command, parameters, 0);
			}
		}
		finally
		{
			postWrite(table, options);
		}
	}

	/** The positions of the data columns the table has, in their order, then -1 for the others. */
	public Integer[] orderColumns(ColumnInfo[] tableColumns, ColumnInfo[] dataColumns, WriteOptions options)
			throws Exception
	{
		Integer[] order = new Integer[dataColumns.length];
		int position = 0;
		for (int i = 0; i < dataColumns.length; i++)
		{
			// Data columns keep their own order, not the table's; the name match ignores case when
			// options.ignoreCase is set.
			if (DialectHelper.indexOf(tableColumns, dataColumns[i].getName(), options.ignoreCase) != -1)
			{
				order[position++] = i;
			}
		}
		// Pads the rest with -1 so that write can stop at the first one.
		while (position < order.length)
		{
			order[position++] = -1;
		}
		return order;
	}

	public void preWrite(TableReference table, WriteOptions options)
	{
	}

	public void postWrite(TableReference table, WriteOptions options)
	{
	}

	protected boolean supportsMerge()
	{
		return true;
	}

	public void merge(TableReference source, TableReference target, WriteOptions options) throws Exception
	{
		// The base dialect refuses this, giving "The merge operation is not supported in JDBC data
		// base."
		throw notSupported("merge");
	}

	public void mergeColumns(TableReference source, TableReference target, ColumnInfo[] columns,
			ColumnInfo[] keyColumns, WriteOptions options) throws Exception
	{
		throw notSupported("merge");
	}

	public TableReference createTempTable(TableReference source, TableReference temp, boolean dropExisting,
			WriteOptions options) throws Exception
	{
		throw notSupported("temp table");
	}

	private NotSupportedException notSupported(String operation)
	{
		return new NotSupportedException("The " + operation + " operation is not supported in " + getDatabaseName()
				+ " data base.");
	}

	public void dropTable(TableReference table, boolean force) throws Exception
	{
		// The name is quoted but not shortened to maxNameLength, unlike write.
		execute(new QueryCommand(new Query("DROP TABLE " + quoteTableName(table), null, StatementType.UNKNOWN), 1),
				null, 0);
	}

	public String getCheckConstraintsSql(boolean immediate) throws Exception
	{
		// The base dialect has no constraint-check SQL.
		return "";
	}

	protected Vector getTypeMappings()
	{
		// Empty, so getExtendedType always falls back to the mapped type.
		return new Vector();
	}

	protected TypeResolver createTypeResolver()
	{
		// DialectHelper.createTable takes its column types from this resolver.
		return new TypeMapper(this, context.getLogger(), 1);
	}
}
