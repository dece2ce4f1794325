/*
 * The three kinds Value.getType reports for a constant's value.
 */
package IxnoRa;

public enum ValueType {
	NUMBER, STRING, NULL
}
