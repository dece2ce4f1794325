/*
 * Tests OracleDialect, built from Settings over a thin url, where each connect sees the server
 * version set through OracleStandInDriver.VERSION_PROPERTY. Helpers connect a dialect and run raw
 * SQL on that dialect's own connection; the tests cover the name limit taken from the version,
 * ROWNUM paging, temp tables with indexes set aside, merge and drop, alias and merge-support
 * errors, procedure call text and listing, and type, value and option mapping.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The jobs of OracleDialect on BaseDialect, on the Oracle stand-in (user app on db1, one database a service). */
class OracleDialectTest
{
	static OracleDialect connect(String service, String version, String... settings) throws Exception
	{
		// The service is d1 plus the given suffix, so tests passing different names use different
		// services.
		MapConfigSource config = new MapConfigSource().set("url", "jdbc:oracle:thin:app/pw@db1:1521/d1" + service);
		for (int i = 0; i < settings.length; i += 2)
		{
			config.set(settings[i], settings[i + 1]);
		}
		OracleDialect dialect = new OracleDialect(new Settings(config, null));
		// The version property is set only around connect and cleared in finally, even when
		// connect throws, since system properties are shared by the whole JVM.
		System.setProperty(OracleStandInDriver.VERSION_PROPERTY, version);
		try
		{
			dialect.connect();
		}
		finally
		{
			System.clearProperty(OracleStandInDriver.VERSION_PROPERTY);
		}
		return dialect;
	}

	/** Runs the statements on the dialect's connection; the first column of the last query's rows. */
	static String sql(OracleDialect dialect, String... statements) throws Exception
	{
		String rows = "";
		try (Statement statement = dialect.connection.createStatement())
		{
			for (String text : statements)
			{
				if (statement.execute(text))
				{
					ResultSet rs = statement.getResultSet();
					// Each query resets rows, so only the last query's first column is returned,
					// comma-joined; statements without a result set leave it unchanged.
					for (rows = ""; rs.next(); rows += (rows.isEmpty() ? "" : ",") + rs.getString(1));
				}
			}
		}
		return rows;
	}

	static TableInfo table(String name)
	{
		return TableInfo.builder(null, "APP", name).build();
	}

	@Test
	void initSetsTheNameLimitFromTheServerVersion() throws Exception
	{
		// A table of the user's own that hides the version view makes the version query fail.
		sql(connect("noversion", "19.3.0.0.0"), "CREATE TABLE PRODUCT_COMPONENT_VERSION(X INT)");
		// Each case is service, server version, tablenamemaxsize and the expected "major.minor
		// length": 40 for 19.3 with no setting (-1), 30 for 11.2 even when 64 is asked, 20 when
		// set, and 12.0 with 30 when the version query fails.
		String[][] cases = { { "init", "19.3.0.0.0", "-1", "19.3 40" }, { "init", "11.2.0.4.0", "64", "11.2 30" },
				{ "init", "19.3.0.0.0", "20", "19.3 20" }, { "noversion", "19.3.0.0.0", "-1", "12.0 30" } };
		for (String[] c : cases)
		{
			OracleDialect dialect = connect(c[0], c[1], "tablenamemaxsize", c[2]);
			sql(dialect, "CREATE TABLE IF NOT EXISTS SRC(ID INT)");
			// The temp name is "t" repeated 40 times, so the length of the name returned shows the
			// limit in force.
			TableInfo temp = dialect.createTempTable(table("SRC"), table("t".repeat(40)), true, new WriteOptions());
			ServerVersion version = dialect.getServerVersion();
			assertEquals(c[3], version.major + "." + version.minor + " " + temp.getName().length());
			// The SQL helper's version12OrLater flag follows the major version read at connect.
			assertEquals(version.major >= 12, ((OracleSqlHelper) dialect.sqlHelper).version12OrLater);
		}
	}

	@Test
	void buildSqlPagesWithRownum() throws Exception
	{
		OracleDialect dialect = connect("page", "19.3.0.0.0");
		sql(dialect, "CREATE TABLE ORDERS(ID INT PRIMARY KEY, NOTE VARCHAR2(9))",
				"INSERT INTO ORDERS SELECT X, 'n' || X FROM SYSTEM_RANGE(1, 40)");
		TableInfo orders = TableInfo.builder(null, "APP", "orders").build();
		// Limit 10 after 20 rows gives ROW_NUMBER > 20 and <= 30; the function keeps its text with
		// alias N in the inner query, and the outer one selects "N".
		String paged = dialect.buildSql(new SqlStatement(orders, 10, 20, new AliasColumn("ID"),
				new FunctionColumn("UPPER(NOTE)", "N")));
		assertEquals("SELECT \"ID\", \"N\" FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM (SELECT \"ID\","
				+ " UPPER(NOTE) AS \"N\" FROM \"APP\".\"ORDERS\") \"SQL\" ) WHERE \"ROW_NUMBER\" > 20 and"
				+ " \"ROW_NUMBER\" <= 30", paged);
		assertEquals("21,22,23,24,25,26,27,28,29,30", sql(dialect, paged));
		// Offset 35 alone returns the last five of the 40 rows.
		assertEquals("36,37,38,39,40", sql(dialect, dialect.buildSql(new SqlStatement(orders, 0, 35, new StarColumn()))));
		String limited = dialect.buildSql(new SqlStatement(orders, 3, 0, new AliasColumn("ID")));
		assertTrue(limited.endsWith(" WHERE ROWNUM <= 3"));
		assertEquals("1,2,3", sql(dialect, limited));
		// With no paging the plain select is built, and the lower-case id is quoted as ID.
		assertEquals("SELECT \"ID\" FROM \"APP\".\"ORDERS\"", dialect.buildSql(new SqlStatement(orders, 0, 0,
				new AliasColumn("id"))));
	}

	@Test
	void tempTableRowsMergeIntoTheTarget() throws Exception
	{
		OracleDialect dialect = connect("write", "19.3.0.0.0");
		sql(dialect, "CREATE TABLE TARGET(ID NUMBER(10) CONSTRAINT PK_TARGET PRIMARY KEY, NAME VARCHAR2(20), SEEN DATE)",
				"CREATE INDEX IX_NAME ON TARGET(NAME)", "INSERT INTO TARGET VALUES (1, 'a', NULL), (2, 'b', NULL)");
		TableInfo target = table("TARGET");
		WriteOptions options = new WriteOptions();
		options.disableIndexesOnInsert = true;
		options.keyColumn = "ID";
		// The lower-case source still resolves to TARGET; the temp copy is a global temporary
		// table with the column types shown by INFORMATION_SCHEMA.
		TableInfo temp = dialect.createTempTable(TableInfo.builder(null, "app", "target").build(), table("tmp"), true,
				options);
		assertEquals("GLOBAL TEMPORARY,ID DECFLOAT,NAME CHARACTER VARYING(20),SEEN TIMESTAMP", sql(dialect,
				"SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'TMP' UNION ALL SELECT COLUMN_NAME"
						+ " || ' ' || DATA_TYPE || NVL2(CHARACTER_MAXIMUM_LENGTH, '(' || CHARACTER_MAXIMUM_LENGTH || ')',"
						+ " '') FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'TMP'"));
		sql(dialect, "INSERT INTO TMP VALUES (2, 'B', NULL), (3, 'c', NULL)");
		String status = "SELECT STATUS FROM ALL_INDEXES WHERE INDEX_NAME = 'IX_NAME' UNION ALL"
				+ " SELECT STATUS FROM ALL_CONSTRAINTS WHERE CONSTRAINT_NAME = 'PK_TARGET'";
		// With disableIndexesOnInsert set, preWrite makes IX_NAME unusable and disables PK_TARGET,
		// and postWrite restores both.
		dialect.preWrite(target, options);
		assertEquals("UNUSABLE,DISABLED", sql(dialect, status));
		dialect.postWrite(target, options);
		assertEquals("VALID,ENABLED", sql(dialect, status));
		// Merging on key column ID updates row 2 to B, inserts row 3, keeps row 1 and empties TMP.
		dialect.merge((TableReference) temp, target, options);
		assertEquals("1a,2B,3c", sql(dialect, "SELECT ID || NAME FROM TARGET ORDER BY ID"));
		assertEquals("0", sql(dialect, "SELECT COUNT(*) FROM TMP"));

		// The temp table is emptied before the DROP runs, even when the DROP then fails.
		sql(dialect, "INSERT INTO TMP VALUES (4, 'd', NULL)", "CREATE VIEW TMP_VIEW AS SELECT * FROM TMP");
		Command drop = new Command(new Query("DROP TABLE \"APP\".\"TMP\" RESTRICT", new TableRef("TABLE", temp),
				QueryType.DROP));
		assertThrows(Exception.class, () -> dialect.executeStatement(drop, null, 0));
		assertEquals("0", sql(dialect, "SELECT COUNT(*) FROM TMP"));
		sql(dialect, "DROP VIEW TMP_VIEW");
		// Once the view is gone the same drop command succeeds and the table is gone.
		dialect.executeStatement(drop, null, 0);
		assertEquals("0", sql(dialect, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'TMP'"));
		// an index that can't be rebuilt fails the write instead of leaving the primary key disabled unseen
		dialect.preWrite(target, options);
		sql(dialect, "DROP INDEX IX_NAME");
		assertThrows(DriverException.class, () -> dialect.postWrite(target, options));
	}

	@Test
	void computedColumnsUnderALimitNeedAnAliasAndMergeNeedsSupport()
	{
		// No connect is needed here: buildSql refuses an unaliased expression under a limit and
		// offset, and merge with supportsMerge false throws SqlFeatureException.
		OracleDialect dialect = new OracleDialect(new Settings(new MapConfigSource(), null))
		{
			protected boolean supportsMerge()
			{
				return false;
			}
		};
		assertTrue(assertThrows(DbException.class, () -> dialect.buildSql(new SqlStatement(table("T"), 5, 5,
				new ExpressionColumn("ID + 1", null)))).getMessage().contains("requires an alias"));
		assertThrows(SqlFeatureException.class, () -> dialect.merge(table("S"), table("T"), new WriteOptions()));
	}

	@Test
	void procedureCallsAndListing() throws Exception
	{
		OracleDialect dialect = connect("proc", "19.3.0.0.0");
		WrappedStatement params = new WrappedStatement();
		params.add(new Parameter("a", "1"));
		params.add(new Parameter("r", null, 4, 3));
		params.add(new Parameter("b", "2"));
		// Of three parameters, one becomes the ? = result slot and two the call arguments.
		assertEquals("{? = CALL p(?,?)}", dialect.buildProcedureCall("p", params));
		// An empty list still writes (), a null list writes none, and text already holding call or
		// ?= is only wrapped in braces with its spacing kept.
		assertEquals("{CALL p()}", dialect.buildProcedureCall("p", new WrappedStatement()));
		assertEquals("{CALL p}", dialect.buildProcedureCall("p", null));
		assertEquals("{ Call p(1)}", dialect.buildProcedureCall(" Call p(1)", null));
		assertEquals("{?= call f}", dialect.buildProcedureCall("?= call f", params));

		String sleep = " FOR 'java.lang.Thread.sleep(long)'";
		sql(dialect, "CREATE ALIAS PAUSE" + sleep, "CREATE ALIAS NAP" + sleep, "CREATE SCHEMA OTHER",
				"CREATE ALIAS OTHER.PAUSE" + sleep);
		// Given this prelisted metadata, schema app and name pause leave only APP.PAUSE; without
		// it, schema APP lists both of its aliases in name order and not OTHER.PAUSE.
		Rows all = new Rows(dialect.connection.getMetaData().getProcedures(null, null, null));
		assertEquals("APP.PAUSE", names(dialect.getProcedures(all, null, "app", "pause")));
		assertEquals("APP.NAP,APP.PAUSE", names(dialect.getProcedures(null, "APP", null)));
	}

	static String names(ProcedureInfo[] procedures)
	{
		return Arrays.stream(procedures).map(p -> p.getSchema() + "." + p.getName()).collect(Collectors.joining(","));
	}

	@Test
	void typesValuesColumnsAndOptions() throws Exception
	{
		OracleDialect dialect = connect("types", "19.3.0.0.0");
		assertEquals(18, dialect.getTypeInfo().size());
		// Booleans convert to 1 and 0, a UUID under type 66647 to its string form, and null stays
		// null.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(dialect.convertValue(true, 16, 0), dialect.convertValue(false, 16, 0)));
		UUID uuid = UUID.randomUUID();
		assertEquals(uuid.toString(), dialect.convertValue(uuid, 66647, 0));
		assertNull(dialect.convertValue(null, 66647, 0));
		sql(dialect, "CREATE TABLE T(A INT, B VARCHAR2(5))");
		ColumnInfo[] columns = dialect.getColumns(null, "APP", "T", "B");
		assertEquals("A,B", columns[0].getName() + "," + columns[1].getName());
		DialectOptions options = dialect.getOptions();
		assertEquals(DialectOptions.ORACLE_KIND, options.dialectKind);
		assertTrue(options.vendorSpecific);
		// The OCI check accepts a driver class name of the oracleoci form and rejects the thin
		// driver class and an empty name.
		assertTrue(OracleDialect.isOracleOciDriver("cdata.jdbc.oracleoci.OracleOciDriver"));
		assertFalse(OracleDialect.isOracleOciDriver("oracle.jdbc.OracleDriver") || OracleDialect.isOracleOciDriver(""));
	}
}
