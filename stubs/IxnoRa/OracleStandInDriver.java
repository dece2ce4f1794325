// Stands in for an Oracle database server and its JDBC driver; it is not Oracle. It takes the
// jdbc:oracle:thin: URLs and hands each connection on to an in-memory H2 database in Oracle mode,
// one database per server, port and service or SID (or Data Source), so every connection to the
// same address sees the same tables. The user names the schema. On connect it runs
// oracle-dictionary.sql (Oracle's dictionary views over H2's INFORMATION_SCHEMA) and sets the
// version the server reports from the system property oracle.standin.version (default
// 19.0.0.0.0). It carries out the few Oracle statements H2 lacks; all else goes to H2 as sent.
package IxnoRa;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

public class OracleStandInDriver implements Driver {
	public static final String VERSION_PROPERTY = "oracle.standin.version";
	private static final String PREFIX = "jdbc:oracle:thin:";
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final String NAME = "(\"(?:[^\"]|\"\")*\"|[\\w$#]+)";
	private static final Pattern SHORT_ADDRESS = Pattern.compile("(?://)?([^:/]+):(\\d+)[:/](.*)");
	private static final Pattern ALTER_SESSION = Pattern.compile("\\s*ALTER\\s+SESSION\\s+SET\\s.*", FLAGS);
	private static final Pattern ALTER_INDEX = Pattern.compile(
			"\\s*ALTER\\s+INDEX\\s+(?:" + NAME + "\\s*\\.\\s*)?" + NAME + "\\s+(UNUSABLE|REBUILD)\\s*", FLAGS);
	private static final Pattern ALTER_CONSTRAINT = Pattern.compile("\\s*ALTER\\s+TABLE\\s+(?:" + NAME
			+ "\\s*\\.\\s*)?" + NAME + "\\s+(DISABLE|ENABLE)\\s+CONSTRAINT\\s+" + NAME + "\\s*", FLAGS);
	private static final Pattern BLOCK = Pattern.compile(
			"\\s*BEGIN\\s+((?:EXECUTE\\s+IMMEDIATE\\s+'(?:[^']|'')*'\\s*;\\s*)+)(EXCEPTION\\s.*)?END\\s*;\\s*", FLAGS);
	private static final Pattern EXECUTE_IMMEDIATE = Pattern.compile("EXECUTE\\s+IMMEDIATE\\s+'((?:[^']|'')*)'", FLAGS);
	private static final Pattern IGNORES_942 = Pattern.compile("SQLCODE\\s*!=\\s*-942", FLAGS);
	private static final Pattern PRESERVE_ROWS = Pattern.compile(
			"(\\s*CREATE\\s+GLOBAL\\s+TEMPORARY\\s+TABLE\\s.*?)\\s+ON\\s+COMMIT\\s+PRESERVE\\s+ROWS\\s*", FLAGS);

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// user/password@address, or user/passwordData Source=name; as the dialects build them.
		String rest = url.substring(PREFIX.length());
		int dataSource = rest.indexOf("Data Source=");
		int at = dataSource >= 0 ? dataSource : rest.lastIndexOf('@');
		String user = at >= 0 ? rest.substring(0, at).replaceFirst("/.*", "") : "";
		if (user.isEmpty() && info != null) {
			user = info.getProperty("user", "");
		}
		String database;
		if (dataSource >= 0) {
			database = rest.substring(dataSource + 12).replaceFirst(";.*", "");
		} else if (at >= 0 && rest.startsWith("(", at + 1)) {
			String address = rest.substring(at + 1);
			String service = part(address, "SERVICE_NAME");
			database = part(address, "HOST") + "_" + part(address, "PORT") + "_"
					+ (service != null ? service : part(address, "SID"));
		} else {
			Matcher m = SHORT_ADDRESS.matcher(at >= 0 ? rest.substring(at + 1) : "");
			if (!m.matches()) {
				throw new SQLException("No server address in " + url);
			}
			database = m.group(1) + "_" + m.group(2) + "_" + m.group(3);
		}
		Properties h2Info = new Properties();
		h2Info.setProperty("user", "sa");
		h2Info.setProperty("password", "");
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + database.toUpperCase().replaceAll("\\W", "_")
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1", h2Info);
		String version = System.getProperty(VERSION_PROPERTY, "19.0.0.0.0");
		String schema = user.isEmpty() ? "PUBLIC" : "\"" + user.toUpperCase().replace("\"", "\"\"") + "\"";
		try (Statement statement = h2.createStatement()) {
			statement.execute("RUNSCRIPT FROM 'classpath:IxnoRa/oracle-dictionary.sql'");
			statement.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
			statement.execute("SET SCHEMA " + schema);
			statement.execute("SET SCHEMA_SEARCH_PATH " + schema + ", SYS");
		}
		try (PreparedStatement statement = h2.prepareStatement("MERGE INTO SYS.STANDIN_VERSION KEY(ID) VALUES (1, ?)")) {
			statement.setString(1, version);
			statement.executeUpdate();
		}
		return wrap(Connection.class, h2, h2, version, null);
	}

	private static String part(String address, String key) {
		Matcher m = Pattern.compile("\\(" + key + "\\s*=\\s*([^)]*)\\)", FLAGS).matcher(address);
		return m.find() ? m.group(1).trim() : null;
	}

	private static <T> T wrap(Class<T> type, Object target, Connection h2, String version, String sql) {
		return type.cast(Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new Handler(target, h2, version, sql)));
	}

	/** True for the Oracle statements that H2 lacks and that carryOut does itself. */
	private static boolean isOracleOnly(String sql) {
		return ALTER_SESSION.matcher(sql).matches() || ALTER_INDEX.matcher(sql).matches()
				|| ALTER_CONSTRAINT.matcher(sql).matches() || BLOCK.matcher(sql).matches();
	}

	/** Runs one statement: an Oracle-only one here, any other on H2 (without ON COMMIT PRESERVE ROWS). */
	private static void run(Connection h2, String sql) throws SQLException {
		if (isOracleOnly(sql)) {
			carryOut(h2, sql);
			return;
		}
		try (Statement statement = h2.createStatement()) {
			statement.execute(rewrite(sql));
		}
	}

	private static String rewrite(String sql) {
		// H2's global temporary tables keep their rows over commits already.
		Matcher m = PRESERVE_ROWS.matcher(sql);
		return m.matches() ? m.group(1) : sql;
	}

	private static void carryOut(Connection h2, String sql) throws SQLException {
		Matcher m;
		if ((m = ALTER_INDEX.matcher(sql)).matches()) {
			setStatus(h2, "INDEX", m.group(3).equalsIgnoreCase("REBUILD") ? "VALID" : "UNUSABLE",
					"INDEX_SCHEMA, INDEX_NAME, ? FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?",
					name(h2, m.group(1)), name(h2, m.group(2)));
		} else if ((m = ALTER_CONSTRAINT.matcher(sql)).matches()) {
			setStatus(h2, "CONSTRAINT", m.group(3).equalsIgnoreCase("ENABLE") ? "ENABLED" : "DISABLED",
					"CONSTRAINT_SCHEMA, CONSTRAINT_NAME, ? FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
							+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND CONSTRAINT_NAME = ?",
					name(h2, m.group(1)), name(h2, m.group(2)), name(h2, m.group(4)));
		} else if ((m = BLOCK.matcher(sql)).matches()) {
			// Each EXECUTE IMMEDIATE in order; a missing table ends the block quietly where its
			// handler lets SQLCODE -942 pass, any other error is raised.
			boolean ignoreMissing = m.group(2) != null && IGNORES_942.matcher(m.group(2)).find();
			Matcher each = EXECUTE_IMMEDIATE.matcher(m.group(1));
			try {
				while (each.find()) {
					run(h2, each.group(1).replace("''", "'"));
				}
			} catch (SQLException e) {
				int code = e.getErrorCode();
				if (!ignoreMissing || code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1
						&& code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2
						&& code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1) {
					throw e;
				}
			}
		}
		// ALTER SESSION SET is accepted as it is: H2's lengths are in characters already.
	}

	/** Keeps the status of the index or constraint that the query finds by names, or fails when none. */
	private static void setStatus(Connection h2, String kind, String status, String query, String... names)
			throws SQLException {
		try (PreparedStatement statement = h2.prepareStatement(
				"MERGE INTO SYS.STANDIN_STATUS KEY(KIND, OWNER, NAME) SELECT ?, " + query)) {
			statement.setString(1, kind);
			statement.setString(2, status);
			for (int i = 0; i < names.length; i++) {
				statement.setString(i + 3, names[i]);
			}
			if (statement.executeUpdate() == 0) {
				throw new SQLException(kind + " " + names[names.length - 1] + " not found", "42000");
			}
		}
	}

	/** An identifier as stored: quoted as written, unquoted in upper case, missing as the current schema. */
	private static String name(Connection h2, String identifier) throws SQLException {
		if (identifier == null) {
			return h2.getSchema();
		}
		return identifier.startsWith("\"") ? identifier.substring(1, identifier.length() - 1).replace("\"\"", "\"")
				: identifier.toUpperCase();
	}

	private static Object nothing(Class<?> type) {
		return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
	}

	/**
	 * Hands calls on to H2's connection, statements and metadata. An Oracle-only statement is
	 * carried out when executed (a prepared one keeps it in sql); the metadata reports the version.
	 */
	private static class Handler implements InvocationHandler {
		private final Object target;
		private final Connection h2;
		private final String version;
		private final String sql;

		Handler(Object target, Connection h2, String version, String sql) {
			this.target = target;
			this.h2 = h2;
			this.version = version;
			this.sql = sql;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Class<?> type = method.getReturnType();
			if (sql != null && name.startsWith("execute") && args == null) {
				carryOut(h2, sql);
				return nothing(type);
			}
			if (sql != null && !method.getDeclaringClass().isInstance(target)) {
				return nothing(type);
			}
			if (target instanceof DatabaseMetaData && name.matches("getDatabase(Major|Minor)Version")) {
				try {
					return Integer.valueOf((version + ".0").split("\\.")[name.contains("Major") ? 0 : 1]);
				} catch (NumberFormatException e) {
					throw new SQLException("The server version " + version + " is not a number", e);
				}
			}
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (name.startsWith("execute") || name.startsWith("prepare"))) {
				String text = (String) args[0];
				if (isOracleOnly(text)) {
					if (name.startsWith("prepare")) {
						return wrap(type, h2.createStatement(), h2, version, text);
					}
					carryOut(h2, text);
					return nothing(type);
				}
				args[0] = rewrite(text);
			}
			if (type == Connection.class) {
				return wrap(Connection.class, h2, h2, version, null);
			}
			if (name.equals("getSchemas") && args != null) {
				args[0] = null; // Oracle's driver ignores the catalog.
			}
			Object result = call(method, target, args);
			if (Statement.class.isAssignableFrom(type) || type == DatabaseMetaData.class) {
				return wrap(type, result, h2, version, null);
			}
			if (name.equals("getTables") || name.equals("getColumns")) {
				return listed((ResultSet) result, name.equals("getColumns"));
			}
			return result;
		}

		/**
		 * Rows of getTables and getColumns as Oracle's driver gives them: tables of type TABLE, no
		 * columns under a synonym's name (H2 lists the target's columns there), NUMERIC as DECIMAL.
		 */
		private ResultSet listed(ResultSet rows, boolean columns) {
			return (ResultSet) Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(),
					new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
						if (method.getName().equals("next")) {
							while (rows.next()) {
								if (!columns || !isSynonym(rows.getString("TABLE_SCHEM"), rows.getString("TABLE_NAME"))) {
									return true;
								}
							}
							return false;
						}
						Object value = call(method, rows, args);
						if (columns && args != null && Arrays.asList(5, "DATA_TYPE").contains(args[0])
								&& Integer.valueOf(Types.NUMERIC).equals(value)) {
							return Types.DECIMAL;
						}
						return "BASE TABLE".equals(value) ? "TABLE" : value;
					});
		}

		private boolean isSynonym(String schema, String table) throws SQLException {
			try (PreparedStatement statement = h2.prepareStatement(
					"SELECT 1 FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?")) {
				statement.setString(1, schema);
				statement.setString(2, table);
				try (ResultSet found = statement.executeQuery()) {
					return found.next();
				}
			}
		}
	}

	private static Object call(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
