package IxnoRa;

import java.util.List;

/**
 * An ExecutionResult under its older name.
 */
public class StatementResult extends ExecutionResult {
	public StatementResult(int updateCount, List<ResultColumn> columns, List<Object[]> rows) {
		super(updateCount, columns, rows);
	}
}
