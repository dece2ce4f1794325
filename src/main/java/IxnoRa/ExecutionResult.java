package IxnoRa;

import java.util.List;

/**
 * What running a command gives back: the update count, or a query's columns and rows.
 */
public class ExecutionResult
{
	public final int updateCount;
	public final List<ResultColumn> columns;
	public final List<Object[]> rows;

	public ExecutionResult(int updateCount, List<ResultColumn> columns, List<Object[]> rows)
	{
		this.updateCount = updateCount;
		this.columns = columns;
		this.rows = rows;
	}
}
