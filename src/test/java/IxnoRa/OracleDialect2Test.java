/*
 * Runs OracleDialect2 against the database reached through OracleStandInDriver. Helpers build a
 * dialect from MapConfigSource settings and run setup SQL through separate JDBC connections opened
 * with the URL the dialect builds. The tests cover URL building and the name limit read at
 * connect, refusal of incomplete settings, metadata listing, ROWNUM paging, writing and merging
 * through a temp table with indexes set aside, and how values are bound and read. Tests that need
 * another server version set OracleStandInDriver.VERSION_PROPERTY around connect and clear it
 * afterwards.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The jobs of OracleDialect2 on the Oracle stand-in, each database set up here through its own connection. */
class OracleDialect2Test
{
	/**
	 * Driver class name loaded both by the dialect and by sql, so all JDBC work of these tests
	 * goes through it.
	 */
	static final String DRIVER = "IxnoRa.OracleStandInDriver";

	/** A dialect for user app on host db1 with the service given, and further key/value settings. */
	static OracleDialect2 dialect(String service, String... settings)
	{
		MapConfigSource config = new MapConfigSource().set("user", "app").set("password", "pw").set("server", "db1")
				.set("protocol", "TCP").set("port", "1521").set("servicename", service);
		// Settings come in key/value pairs; set replaces any earlier value for a key, so
		// ("server", "") overrides db1 with an empty host, as the missing-part test relies on.
		for (int i = 0; i < settings.length; i += 2)
		{
			config.set(settings[i], settings[i + 1]);
		}
		return new OracleDialect2(new ConnectionContext(config, null), DRIVER);
	}

	/** Runs the statements on the stand-in through a connection of its own; the last one's result set, if any. */
	static ResultSet sql(OracleDialect2 dialect, String... statements) throws Exception
	{
		// Each call opens a new connection on the URL the dialect itself builds, so the setup is
		// done against the address the dialect will use.
		Connection connection = JdbcDriver.load(DRIVER).connect(dialect.buildConnectionUrl(dialect.context.getProperties()),
				new Properties());
		Statement statement = connection.createStatement();
		for (String text : statements)
		{
			statement.execute(text);
		}
		// Only the last statement's result set is returned; JDBC gives null here when that
		// statement was not a query.
		return statement.getResultSet();
	}

	static String rows(ResultSet rs) throws Exception
	{
		StringBuilder text = new StringBuilder();
		while (rs.next())
		{
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
			{
				// Columns of a row are joined by commas and rows by semicolons, the empty builder
				// marking the first row, e.g. two one-column rows a and b give "a;b".
				text.append(i > 1 ? "," : text.length() > 0 ? ";" : "").append(rs.getString(i));
			}
		}
		return text.toString();
	}

	/**
	 * Creates customers and orders with a named primary key, a named foreign key, an index, a
	 * synonym and a procedure alias, inserts 2 customers and 40 orders with IDs 1 to 40, then
	 * connects the dialect; the paging asserts rest on these 40 rows.
	 */
	static OracleDialect2 shop(String service, String... settings) throws Exception
	{
		OracleDialect2 dialect = dialect(service, settings);
		sql(dialect, "CREATE TABLE CUSTOMERS(ID NUMBER PRIMARY KEY, NAME VARCHAR2(50))",
				"CREATE TABLE ORDERS(ID NUMBER CONSTRAINT PK_ORDERS PRIMARY KEY, CUSTOMER_ID NUMBER"
						+ " CONSTRAINT FK_CUSTOMER REFERENCES CUSTOMERS(ID), ORDERED DATE, NOTE CLOB)",
				"CREATE INDEX IX_ORDERED ON ORDERS(ORDERED)", "CREATE SYNONYM ORDER_SYN FOR ORDERS",
				"CREATE ALIAS PAUSE FOR 'java.lang.Thread.sleep(long)'",
				"INSERT INTO CUSTOMERS VALUES (1, 'Ann')", "INSERT INTO CUSTOMERS VALUES (2, 'Bob')");
		for (int i = 1; i <= 40; i++)
		{
			sql(dialect, "INSERT INTO ORDERS VALUES (" + i + ", 1, DATE '2024-01-01', 'n" + i + "')");
		}
		dialect.connect();
		return dialect;
	}

	@Test
	void connectBuildsTheUrlAndReadsTheVersion() throws Exception
	{
		OracleDialect2 dialect = dialect("svc");
		assertEquals("jdbc:oracle:thin:app/pw@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))"
				+ "(CONNECT_DATA=(SERVICE_NAME=svc)))", dialect.buildConnectionUrl(dialect.context.getProperties()));
		dialect.connect();
		// With no tablenamemaxsize setting on the default server version connect sets the limit to
		// 128, while the setting caps it, here at 20.
		assertEquals(128, dialect.maxNameLength);
		OracleDialect2 limited = dialect("svc", "tablenamemaxsize", "20");
		limited.connect();
		assertEquals(20, limited.maxNameLength);
		// The property makes the driver report an 11.2 server, for which the limit is 30; it is
		// process-wide, so the finally clears it for the tests that follow.
		System.setProperty(OracleStandInDriver.VERSION_PROPERTY, "11.2.0.4.0");
		try
		{
			OracleDialect2 old = dialect("svc", "datasource", "old");
			old.connect();
			assertEquals(30, old.maxNameLength);
			// With datasource set, the URL is built from it instead of the host, port and service
			// description.
			assertEquals("jdbc:oracle:thin:app/pwData Source=old;", old.buildConnectionUrl(old.context.getProperties()));
		}
		finally
		{
			System.clearProperty(OracleStandInDriver.VERSION_PROPERTY);
		}
		OracleDialect2 byUrl = new OracleDialect2(new ConnectionContext(new MapConfigSource().set("url",
				"jdbc:oracle:thin:app/pw@db1:1521/XE"), null), DRIVER);
		byUrl.connect();
		assertEquals("19", byUrl.getServerVersion().major + "");
		// The host:port:sid form splits into server, port and sid entries, copied into a HashMap
		// whose toString the expected text matches.
		assertEquals("{server=db1, port=1521, sid=ORCL}",
				new HashMap<>(byUrl.parseConnectionUrl("jdbc:oracle:thin:@db1:1521:ORCL")).toString());
	}

	@Test
	void connectRefusesMissingPartsAndOtherUrls() throws Exception
	{
		// Each pair is a setting to blank and the name the error message uses for it; a blank
		// servicename asks for ServiceName or SID.
		String[][] cases = { { "server", "host" }, { "protocol", "protocol" }, { "port", "port" },
				{ "servicename", "ServiceName or SID" } };
		for (String[] missing : cases)
		{
			OracleDialect2 dialect = dialect("svc", missing[0], "");
			assertEquals("To connect please provide a value for " + missing[1] + ".",
					assertThrows(DriverException.class, dialect::connect).getMessage());
		}
		// A URL of another JDBC subprotocol is refused, and a thin URL with host and port but
		// neither SID nor service asks for the sid.
		OracleDialect2 other = new OracleDialect2(new ConnectionContext(new MapConfigSource().set("url",
				"jdbc:mysql://db1/x"), null), DRIVER);
		assertThrows(DriverException.class, other::connect);
		OracleDialect2 noSid = new OracleDialect2(new ConnectionContext(new MapConfigSource().set("url",
				"jdbc:oracle:thin:@db1:1521"), null), DRIVER);
		assertEquals("To connect please provide a value for sid.",
				assertThrows(DriverException.class, noSid::connect).getMessage());
	}

	@Test
	void metadataListsTablesSynonymsKeysAndProcedures() throws Exception
	{
		// This dialect has tablenamemaxsize 9, while each dialect("meta") call makes a fresh
		// dialect on the same service with the default limit.
		OracleDialect2 dialect = shop("meta", "tablenamemaxsize", "9");
		assertEquals("MainCatalog", dialect.getCatalogs()[0].name);
		assertEquals(1, dialect.getCatalogs().length);
		assertTrue(Arrays.stream(dialect.getSchemas("MainCatalog")).anyMatch(s -> s.name.equals("APP")));
		// The lower-case schema app still finds the APP tables, and the synonym is listed with
		// type SYNONYM beside the two tables.
		TableEntry[] tables = dialect("meta").getTables(null, "app", null);
		assertEquals("CUSTOMERS TABLE,ORDERS TABLE,ORDER_SYN SYNONYM", String.join(",", Arrays.stream(tables)
				.map(t -> t.name + " " + t.type).toArray(String[]::new)));
		assertEquals(4, dialect("meta").getTableDetails(null, "APP", "ORDERS")[0].columns.length);
		ColumnInfo[] columns = dialect.getColumns(null, "APP", "ORDERS", null);
		// Ordinals count from 0 and types are java.sql.Types codes: NUMBER as 3 (DECIMAL), DATE as
		// 93 (TIMESTAMP), CLOB as 12 (VARCHAR); only the primary key column counts as identity.
		assertEquals("0 ID 3 true;1 CUSTOMER_ID 3 false;2 ORDERED 93 false;3 NOTE 12 false", String.join(";",
				Arrays.stream(columns).map(c -> c.getOrdinal() + " " + c.getName() + " " + c.getDataType() + " "
						+ c.isIdentity()).toArray(String[]::new)));
		assertEquals(Integer.MAX_VALUE, columns[3].getSize());
		// Under the 9-character limit the long name is cut to its first 9 characters, CUSTOMERS,
		// so it finds that table, whose second column is NAME.
		assertEquals("NAME", dialect.getColumns(null, "APP", "CUSTOMERS_CUT_TO_NINE", null)[1].getName());
		ColumnInfo[] synonym = dialect.getColumns(null, "APP", "ORDER_SYN", null);
		// Columns read through the synonym report the synonym, not ORDERS, as their table.
		assertEquals("ORDER_SYN NOTE", synonym[3].getTable() + " " + synonym[3].getName());
		PrimaryKeyInfo key = dialect("meta").getPrimaryKeys(null, "APP", "ORDERS")[0];
		assertEquals("PK_ORDERS ID 1", key.name + " " + key.column + " " + key.keySeq);
		// The last argument picks the direction: 1 lists the keys a table declares, 2 the keys
		// that reference it; both find the one FK_CUSTOMER row, whose deferrability 7 is
		// DatabaseMetaData.importedKeyNotDeferrable, and CUSTOMERS declares none.
		ForeignKeyInfo declared = dialect("meta").getForeignKeys(null, "APP", "ORDERS", 1)[0];
		ForeignKeyInfo referencing = dialect.getForeignKeys(null, "APP", "CUSTOMERS", 2)[0];
		for (ForeignKeyInfo fk : new ForeignKeyInfo[] { declared, referencing })
		{
			assertEquals("CUSTOMERS.ID <- ORDERS.CUSTOMER_ID FK_CUSTOMER 7", fk.pkTable + "." + fk.pkColumn + " <- "
					+ fk.fkTable + "." + fk.fkColumn + " " + fk.fkName + " " + fk.deferrability);
		}
		assertEquals(0, dialect.getForeignKeys(null, "APP", "CUSTOMERS", 1).length);
		// The lower-case pause finds the alias PAUSE; its one long parameter comes back as P1 with
		// direction 1, DatabaseMetaData.procedureColumnIn.
		assertEquals("PAUSE", dialect.getProcedures(null, "APP", "pause")[0].name);
		assertEquals(0, dialect.getProcedures(null, "APP", "other").length);
		assertEquals("P1 1", dialect.getProcedureParameters(null, "APP", "pause")[0].name + " "
				+ dialect.getProcedureParameters(null, "APP", "pause")[0].direction);
		assertEquals(0, dialect.getFunctions(null, "APP", null).length + dialect.getFunctionParameters(null, null, null).length);
	}

	static String ids(ExecutionResult result)
	{
		// The cast to Number accepts whichever numeric class the driver returns for the ID column.
		return String.join(",", result.rows.stream().map(r -> ((Number) r[0]).intValue() + "").toArray(String[]::new));
	}

	@Test
	void pagedQueriesReturnTheirRows() throws Exception
	{
		OracleDialect2 dialect = shop("page");
		TableReference orders = TableReference.builder(null, "app", "orders").build();
		// Limit 10 after skipping 20 wraps the query in a ROWNUM subquery with ROW_NUMBER > 20 and
		// <= 20 + 10 = 30, so IDs 21 to 30 return; the outer list repeats the alias TEXT, not
		// NOTE.
		SelectQuery both = new SelectQuery(orders, 10, 20, new ColumnItem("ID"), new ColumnItem("NOTE", "TEXT"));
		assertEquals("SELECT \"ID\", \"TEXT\" FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM (SELECT \"ID\","
				+ " \"NOTE\" AS \"TEXT\" FROM \"APP\".\"ORDERS\") \"SQL\" ) WHERE \"ROW_NUMBER\" > 20 and"
				+ " \"ROW_NUMBER\" <= 30", dialect.buildQuery(both));
		ExecutionResult result = dialect.executeSelect(both);
		assertEquals("21,22,23,24,25,26,27,28,29,30", ids(result));
		assertEquals("n21 ORDERS", result.rows.get(0)[1] + " " + result.columns.get(1).getTable());
		// Offset 35 with no limit keeps the wrapper and returns the last five IDs, 36 to 40.
		assertEquals("36,37,38,39,40", ids(dialect.executeSelect(new SelectQuery(orders, 0, 35, new ColumnItem("ID")))));
		// A limit with no offset needs no wrapper and only appends a ROWNUM filter.
		SelectQuery limit = new SelectQuery(orders, 3, 0, new WildcardItem());
		assertTrue(dialect.buildQuery(limit).endsWith("WHERE ROWNUM <= 3"));
		assertEquals("1,2,3", ids(dialect.executeSelect(limit)));
		SelectQuery plain = new SelectQuery(orders, 0, 0, new ColumnItem("ID"));
		// With neither limit nor offset the plain SELECT is built, and the lower-case app and
		// orders come out quoted in upper case.
		assertEquals("SELECT \"ID\" FROM \"APP\".\"ORDERS\"", dialect.buildQuery(plain));
		assertEquals(40, dialect.executeSelect(plain).rows.size());
		// Since the wrapper's outer SELECT names every item, function, expression and subquery
		// items must carry an alias under a limit or offset; the aliased expression N at offset 1,
		// limit 1 gives ID 2 + 1 = 3.
		SelectItem[] computed = { new FunctionItem("MAX(ID)", null), new ExpressionItem("ID + 1", null),
				new SubqueryItem("SELECT 1 FROM DUAL", null) };
		for (SelectItem item : computed)
		{
			assertTrue(assertThrows(DriverException.class, () -> dialect.buildQuery(new SelectQuery(orders, 5, 5, item)))
					.getMessage().contains("requires an alias"));
		}
		assertEquals("3", ids(dialect.executeSelect(new SelectQuery(orders, 1, 1, new ExpressionItem("ID + 1", "N")))));
	}

	@Test
	void tempTableRowsMergeIntoTheTargetWithItsIndexesSetAside() throws Exception
	{
		OracleDialect2 dialect = shop("write");
		TableReference orders = TableReference.builder(null, "APP", "ORDERS").build();
		WriteOptions options = new WriteOptions();
		// With disableOracleIndexesOnInsert set, preWrite makes the index unusable and disables
		// the primary key, and postWrite rebuilds and re-enables them, as the status asserts show.
		options.disableOracleIndexesOnInsert = true;
		options.mode = 1;
		TableReference temp = dialect.createTempTable(orders, TableReference.builder(null, "app", "tmp_orders").build(),
				true, options);
		// The temp table is a global temporary copy of the ORDERS columns, with types as this
		// database's INFORMATION_SCHEMA reports them.
		assertEquals("GLOBAL TEMPORARY:ID DECFLOAT;CUSTOMER_ID DECFLOAT;ORDERED TIMESTAMP;NOTE CHARACTER LARGE OBJECT",
				rows(sql(dialect, "SELECT TABLE_TYPE || ':' || LISTAGG(COLUMN_NAME || ' ' || DATA_TYPE, ';') WITHIN GROUP"
						+ " (ORDER BY ORDINAL_POSITION) FROM INFORMATION_SCHEMA.TABLES t JOIN INFORMATION_SCHEMA.COLUMNS c"
						+ " ON c.TABLE_NAME = t.TABLE_NAME WHERE t.TABLE_NAME = 'TMP_ORDERS' GROUP BY TABLE_TYPE")));
		ColumnInfo[] columns = dialect.getColumns(null, "APP", "ORDERS", null);
		// ID 2 exists in ORDERS and changes while ID 41 is new; date-times are given as text, and
		// a date with no time is stored at midnight.
		List<Object[]> data = Arrays.asList(new Object[] { 2, 2, "2024-02-02 10:00:00", "changed" },
				new Object[] { 41, 1, "2024-03-03", "new" });
		SelectQuery inTemp = new SelectQuery(temp, 0, 0, new WildcardItem());
		dialect.write(temp, columns, data, options);
		assertEquals(2, dialect.executeSelect(inTemp).rows.size());
		// merge updates ID 2, inserts ID 41, leaves ID 1 as it was and empties the temp table.
		dialect.merge(temp, orders, options);
		assertEquals(0, dialect.executeSelect(inTemp).rows.size());
		assertEquals("1,1,2024-01-01 00:00:00,n1;2,2,2024-02-02 10:00:00,changed;41,1,2024-03-03 00:00:00,new",
				rows(sql(dialect, "SELECT * FROM ORDERS WHERE ID IN (1, 2, 41) ORDER BY ID")));
		String status = "SELECT STATUS FROM ALL_INDEXES WHERE INDEX_NAME = 'IX_ORDERED' UNION ALL"
				+ " SELECT STATUS FROM ALL_CONSTRAINTS WHERE CONSTRAINT_NAME = 'PK_ORDERS'";
		assertEquals("VALID;ENABLED", rows(sql(dialect, status)));
		dialect.preWrite(orders, options);
		assertEquals("UNUSABLE;DISABLED", rows(sql(dialect, status)));
		dialect.postWrite(orders, options);
		assertEquals("VALID;ENABLED", rows(sql(dialect, status)));
		// an index that can't be rebuilt fails the write instead of leaving the primary key disabled unseen
		dialect.preWrite(orders, options);
		sql(dialect, "DROP INDEX IX_ORDERED");
		assertThrows(DriverException.class, () -> dialect.postWrite(orders, options));

		dialect.write(temp, columns, data, options);
		// A view on the temp table makes the RESTRICT drop fail, and the temp table is still found
		// empty afterwards, so its rows are deleted before the DROP runs.
		sql(dialect, "CREATE VIEW TMP_VIEW AS SELECT * FROM TMP_ORDERS");
		SqlCommand drop = new SqlCommand(new Query("DROP TABLE \"APP\".\"TMP_ORDERS\" RESTRICT",
				new StatementTarget("TABLE", temp), StatementType.DROP));
		assertThrows(Exception.class, () -> dialect.execute(drop, null, 0));
		assertEquals(0, dialect.executeSelect(inTemp).rows.size());
		sql(dialect, "DROP VIEW TMP_VIEW");
		// The second call on a table already dropped does not throw.
		dialect.dropTable(temp, true);
		dialect.dropTable(temp, true);
		assertEquals("", rows(sql(dialect, "SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'TMP_ORDERS'")));

		// A subclass reporting no merge support makes merge throw NotSupportedException with the
		// message below.
		OracleDialect2 noMerge = new OracleDialect2(dialect.context, DRIVER)
		{
			protected boolean supportsMerge()
			{
				return false;
			}
		};
		assertEquals("The merge operation is not supported in Oracle data base.",
				assertThrows(NotSupportedException.class, () -> noMerge.merge(temp, orders, options)).getMessage());
	}

	@Test
	void valuesAreReadAndBoundAsTheDialectMapsThem() throws Exception
	{
		// With timezone GMT+05:00 timestamp text is taken in that zone, so 10:00 there reads back
		// as 05:00 UTC.
		OracleDialect2 dialect = shop("values", "timezone", "GMT+05:00");
		UUID uuid = UUID.randomUUID();
		sql(dialect, "CREATE TABLE VALS(ID NUMBER, U UUID, T TIMESTAMP, B NUMBER, N UUID)");
		ParameterList parameters = new ParameterList();
		// 66647 is the code the asserts below expect for the UUID column; 93 and 16 are TIMESTAMP
		// and BOOLEAN in java.sql.Types, and a null UUID is bound and read back as null.
		parameters.add(new Parameter("U", uuid, 66647));
		parameters.add(new Parameter("T", "2024-01-01 10:00:00", 93));
		parameters.add(new Parameter("B", Boolean.TRUE, 16));
		parameters.add(new Parameter("N", null, 66647));
		dialect.execute(new QueryCommand(new Query("INSERT INTO VALS VALUES (1, :U, :T, :B, :N)", null,
				StatementType.UNKNOWN), 1), parameters, 0);
		// BOOLEAN (16) is bound as 4, INTEGER in java.sql.Types, so true lands in the NUMBER
		// column B and reads back as 1.
		assertEquals(4, dialect.mapParameterType(16));
		assertNull(dialect.convertValue(null, 66647, 0));
		ExecutionResult result = dialect.executeSelect(new SelectQuery(TableReference.builder(null, "APP", "VALS")
				.build(), 0, 0, new ColumnItem("U"), new ColumnItem("T"), new ColumnItem("B"), new ColumnItem("N")));
		assertEquals("[SystemDataType, UUID, RealDbExtendDataType, 66647]", result.columns.get(0).getProperties() + "");
		assertEquals(66647, result.columns.get(0).getDataType());
		Object[] row = result.rows.get(0);
		assertEquals(uuid, row[0]);
		assertEquals(Timestamp.from(java.time.Instant.parse("2024-01-01T05:00:00Z")), row[1]);
		assertEquals(1, ((Number) row[2]).intValue());
		assertNull(row[3]);

		assertEquals("SELECT MAX(\"ID\") AS \"ID\" FROM \"APP\".\"ORDERS\"",
				dialect.buildMaxValueQuery("id", null, "app", "orders"));
		assertEquals(40, ((Number) dialect.getMaxValue("id", null, "app", "orders")).intValue());
		// storesuppercaseidentifiers set to false turns off case normalization in the dialect
		// options.
		assertFalse(dialect("values", "storesuppercaseidentifiers", "false").createDialectOptions().isCaseNormalized());
		assertTrue(OracleDialect2.isOracle("Oracle Database 19c") && !OracleDialect2.isOracle("H2"));

		ColumnInfo[] table = dialect.getColumns(null, "APP", "ORDERS", null);
		ColumnInfo[] data = { table[3], table[2], table[1], table[0] };
		WriteOptions options = new WriteOptions();
		// The same table and reversed data columns give different orders on the default and the
		// 11.2 server, so orderColumns depends on the version read at connect; with options 4 and
		// key column ID two entries become -1.
		assertEquals("[0, 1, 2, 3]", Arrays.toString(dialect.orderColumns(table, data, options)));
		System.setProperty(OracleStandInDriver.VERSION_PROPERTY, "11.2.0.4.0");
		OracleDialect2 old = dialect("values");
		old.connect();
		// The property is process-wide, so it is cleared once connect has run.
		System.clearProperty(OracleStandInDriver.VERSION_PROPERTY);
		assertEquals("[1, 2, 3, 0]", Arrays.toString(old.orderColumns(table, data, options)));
		options.options = 4;
		options.keyColumn = "ID";
		assertEquals("[1, 2, -1, -1]", Arrays.toString(old.orderColumns(table, data, options)));
	}
}
