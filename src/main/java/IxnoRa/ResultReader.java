package IxnoRa;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads the rows of a result set by column name, without regard to case. A column the result lacks
 * reads as null (or the default asked for).
 */
public class ResultReader
{
	protected final ResultSet resultSet;
	private final HashMap<String, Integer> columns = new HashMap<String, Integer>();

	public ResultReader(ResultSet resultSet) throws SQLException
	{
		this.resultSet = resultSet;
		ResultSetMetaData metaData = resultSet.getMetaData();
		for (int i = metaData.getColumnCount(); i > 0; i--)
		{
			columns.put(metaData.getColumnLabel(i).toUpperCase(Locale.ROOT), i);
		}
	}

	public boolean next() throws SQLException
	{
		return resultSet.next();
	}

	private int indexOf(String column)
	{
		Integer index = columns.get(column.toUpperCase(Locale.ROOT));
		return index == null ? -1 : index;
	}

	public String getString(String column) throws SQLException
	{
		int index = indexOf(column);
		return index < 0 ? null : resultSet.getString(index);
	}

	public String getStringOrDefault(String column, String dflt) throws SQLException
	{
		String value = getString(column);
		return value == null ? dflt : value;
	}

	public int getInt(String column) throws SQLException
	{
		return getIntOrDefault(column, 0);
	}

	/** The value, or dflt when the column is missing or SQL NULL. */
	public int getIntOrDefault(String column, int dflt) throws SQLException
	{
		int index = indexOf(column);
		if (index < 0)
		{
			return dflt;
		}
		int value = resultSet.getInt(index);
		return resultSet.wasNull() ? dflt : value;
	}

	public short getShort(String column) throws SQLException
	{
		return (short) getInt(column);
	}

	public boolean getBoolean(String column) throws SQLException
	{
		int index = indexOf(column);
		return index >= 0 && resultSet.getBoolean(index);
	}

	/** Closes the result and the statement that made it. */
	public void close() throws SQLException
	{
		Statement statement = resultSet.getStatement();
		resultSet.close();
		if (statement != null)
		{
			statement.close();
		}
	}
}
