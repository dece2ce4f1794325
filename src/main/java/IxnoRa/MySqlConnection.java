package IxnoRa;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC connection to a MySQL or MariaDB server (MariaDB Connector/J), whose variables getVariables reads.
 */
public class MySqlConnection implements AutoCloseable {
	final Connection connection;

	public MySqlConnection(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	/** Reads both scopes anew on each call; session variables are this connection's own. */
	public Variables getVariables() throws SQLException {
		Variables variables = new Variables();
		read("SHOW GLOBAL VARIABLES", variables.globalVariables);
		read("SHOW SESSION VARIABLES", variables.sessionVariables);
		return variables;
	}

	private void read(String sql, VariableScope scope) throws SQLException {
		try(java.sql.Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			while(rows.next())
				scope.put(rows.getString(1), rows.getString(2));
		}
	}

	@Override
	public void close() throws SQLException {
		connection.close();
	}

	public static class Variables {
		public final VariableScope globalVariables = new VariableScope();
		public final VariableScope sessionVariables = new VariableScope();
	}
}
