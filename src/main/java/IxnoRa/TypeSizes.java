package IxnoRa;

import java.sql.Types;

/**
 * Precision of a column from its JDBC type and size.
 */
public class TypeSizes
{
	/** Fixed-width numeric types have their own precision; every other type has its size. */
	public static int getPrecision(int sqlType, int size)
	{
		switch (sqlType)
		{
		case Types.BIT:
		case Types.BOOLEAN:
			return 1;
		case Types.TINYINT:
			return 3;
		case Types.SMALLINT:
			return 5;
		case Types.INTEGER:
			return 10;
		case Types.BIGINT:
			return 19;
		case Types.REAL:
			return 7;
		case Types.FLOAT:
		case Types.DOUBLE:
			return 15;
		default:
			return size;
		}
	}
}
