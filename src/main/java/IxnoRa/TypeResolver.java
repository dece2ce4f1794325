package IxnoRa;

/**
 * Gives the native column type a column is created as.
 */
public interface TypeResolver
{
	String resolveType(ColumnInfo column);
}
