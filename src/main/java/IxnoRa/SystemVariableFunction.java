/*
 * SQL function MYSQL_SYSTEM_VARIABLE of VARCHAR type that reads a named variable from a MySQL
 * connection's global or session variables.
 */
package IxnoRa;

import java.sql.Types;

class SystemVariableFunction extends SqlFunction
{
	public SystemVariableFunction(FunctionContext functionContext)
	{
		super(functionContext, "MYSQL_SYSTEM_VARIABLE", Types.VARCHAR, 3, 3);
	}

	@Override
	public Object evaluate(EvalContext evaluationContext, Object[] args) throws Exception
	{
		String connectionName = (String)args[2];
		String scope = (String)args[1];
		String variableName = (String)args[0];
		MySqlConnection connection = (MySqlConnection)context.getConnection(connectionName);

		VariableScope variables;
		// Only "GLOBAL", ignoring case, picks global variables; any other scope uses the session
		// set.
		if (StringUtil.equalsIgnoreCase("GLOBAL", scope))
		{
			variables = connection.getVariables().globalVariables;
		}
		else
		{
			variables = connection.getVariables().sessionVariables;
		}

		return variables.get(variableName);
	}
}
