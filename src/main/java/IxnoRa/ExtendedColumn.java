package IxnoRa;

/**
 * A Column that keeps, beside its own type and length, the native type and length of the column it was made from.
 */
public class ExtendedColumn extends Column {
	private int nativeType;
	private int nativeLength;

	public static ExtendedColumn create(String name, int type, int nativeType, int length, int nativeLength, Column source) {
		ExtendedColumn column = new ExtendedColumn();
		column.name = name;
		column.type = type;
		column.nativeType = nativeType;
		column.length = length;
		column.nativeLength = nativeLength;
		column.nameValuePairs = source.getNameValuePairs();
		return column;
	}
}
