package IxnoRa;

/**
 * A Column made from another, with its name-value pairs. The second type and length that create takes are not kept:
 * nothing reads them.
 */
public class ExtendedColumn extends Column {
	public static ExtendedColumn create(String name, int type, int nativeType, int length, int nativeLength, Column source) {
		ExtendedColumn column = new ExtendedColumn();
		column.name = name;
		column.type = type;
		column.length = length;
		column.nameValuePairs = source.getNameValuePairs();
		return column;
	}
}
