package IxnoRa;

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
		case -7:
		case 16:
			return 1;
		case -6:
			return 3;
		case 5:
			return 5;
		case 4:
			return 10;
		case -5:
			return 19;
		case 7:
			return 7;
		case 6:
		case 8:
			return 15;
		default:
			return size;
		}
	}
}
