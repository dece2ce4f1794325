package IxnoRa;

import java.sql.Types;
import java.util.Arrays;

/**
 * Connects OracleDialect2 to the Oracle stand-in (not Oracle), lists the tables and prints a paged
 * query's SQL and rows. Run it with the command the README gives.
 */
public class OracleExample
{
	public static void main(String[] args) throws Exception
	{
		MapConfigSource config = new MapConfigSource().set("user", "app").set("password", "pw").set("server", "db1")
				.set("protocol", "TCP").set("port", "1521").set("servicename", "example");
		OracleDialect2 dialect = new OracleDialect2(new ConnectionContext(config, null), "IxnoRa.OracleStandInDriver");
		dialect.connect();

		// The stand-in starts empty: a table to list and to page through.
		dialect.execute(new QueryCommand(new Query("CREATE TABLE CUSTOMERS(ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(20))",
				null, StatementType.UNKNOWN), 1), null, 0);
		QueryCommand insert = new QueryCommand(new Query("INSERT INTO CUSTOMERS VALUES (:ID, :NAME)", null,
				StatementType.UNKNOWN), 1);
		for (int i = 1; i <= 12; i++)
		{
			ParameterList parameters = new ParameterList();
			parameters.add(new Parameter("ID", i, Types.INTEGER));
			parameters.add(new Parameter("NAME", "Customer " + i));
			dialect.execute(insert, parameters, 0);
		}

		for (TableEntry table : dialect.getTables(null, "APP", null))
		{
			System.out.println("table " + table.schema + "." + table.name + " (" + table.type + ")");
		}
		SelectQuery query = new SelectQuery(TableReference.builder(null, "APP", "CUSTOMERS").build(), 5, 5,
				new ColumnItem("ID"), new ColumnItem("NAME"));
		System.out.println(dialect.buildQuery(query));
		for (Object[] row : dialect.executeSelect(query).rows)
		{
			System.out.println(Arrays.toString(row));
		}
	}
}
