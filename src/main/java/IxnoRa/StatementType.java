package IxnoRa;

/**
 * The kind of a statement, as far as a dialect tells them apart.
 */
public enum StatementType
{
	UNKNOWN, SELECT, DROP, ALTERTABLE
}
