/*
 * Sets parameters by index; the index comes second for longs.
 */
package IxnoRa;

public interface ParameterSetter
{
	public void setStringParam(int i, String p);
	public void setLongParam(long length, int i);
}
