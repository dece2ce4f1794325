package IxnoRa;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A ResultReader that also reads a column by its position.
 */
public class Rows extends ResultReader {
	public Rows(ResultSet resultSet) throws SQLException {
		super(resultSet);
	}

	/** The value of the index-th column, counted from 1. */
	public String getString(int index) throws SQLException {
		return resultSet.getString(index);
	}
}
