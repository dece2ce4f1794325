/*
 * Declares twelve event callbacks that take positional string and int arguments, with onReset
 * taking none. An implementer must provide all twelve.
 */
package IxnoRa;

public interface SqlEventListener {
	void onEvent(String arg0, String arg1, int arg2, String arg3);
	void onPair(String arg0, String arg1, String arg2);
	void onReset();
	void onAlert(String arg0, String arg1, int arg2, String arg3);
	void onCode(int arg0, String arg1);
	void onNamed(String arg0, String arg1);
	void onQuad(String arg0, String arg1, String arg2, String arg3);
	void onTriple(String arg0, String arg1, String arg2);
	void onTripleAlt(String arg0, String arg1, String arg2);
	void onSingle(String arg0);
	void onQuadAlt(String arg0, String arg1, String arg2, String arg3);
	/**
	 * onDetailed takes the most arguments, eight, of which three are ints.
	 */
	void onDetailed(int arg0, String arg1, int arg2, String arg3, String arg4, String arg5, String arg6,
		   int arg7);
}
