package IxnoRa;

/**
 * Hands RowReader its values: all rows in one flat array, 19 values a row (null when there are none).
 */
public interface ValueSource
{
	String[] getValues();
}
