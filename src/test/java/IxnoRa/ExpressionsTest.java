/*
 * Tests the statement normalizer, the offset and UCASE rewriters, SUBSTRING_INDEX through the
 * evaluator registry, and MYSQL_SYSTEM_VARIABLE against a live server. The helpers build
 * unqualified column references and function calls. query builds a statement over orders and
 * customers: both have id, so id is ambiguous, while name and customer_id each belong to one
 * table.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ExpressionsTest
{
	static ColumnReference col(String name)
	{
		return new ColumnReference(null, name);
	}

	static ExpressionList<Node> args(Node... nodes)
	{
		ExpressionList<Node> list = new ExpressionList<Node>();
		list.addAll(java.util.Arrays.asList(nodes));
		return list;
	}

	static FunctionExpression call(String name, Node... nodes)
	{
		return new FunctionExpression(name, null, args(nodes), null);
	}

	/**
	 * Options shared by every test, read from a fresh MapConfigSource.
	 */
	static final Options OPTIONS = new ConnectionConfig(new MapConfigSource());

	static Statement query(Expression item)
	{
		Statement stmt = new Statement();
		stmt.tables.add("orders");
		stmt.tables.add("customers");
		stmt.select.add(item);
		return stmt;
	}

	ParseNormalizer normalizer = new ParseNormalizer();
	Schema schema = new Schema().add("orders", "id", "customer_id").add("customers", "id", "name");

	@Test
	void normalizeQualifiesColumnsRebindsOrderByAndAliasesUniqueFunctions()
	{
		// COUNT carries the alias n, so ORDER BY n rebinds to this select item instead of to a
		// column.
		FunctionExpression count = new AggregateFunction("COUNT", "n", args(col("customer_id")), false, null, false);
		FunctionExpression sum = call("SUM", col("customer_id"));
		Statement stmt = query(col("NAME"));
		stmt.select.add(count);
		stmt.select.add(sum);
		// The two SUM calls differ only in the case of the name. The assertions expect the first
		// SUM item to stay the same object, while the single COUNT gets the alias COUNT.
		stmt.select.add(call("sum", col("customer_id")));
		stmt.where.add(new ComparisonPredicate(col("customer_id"), "=", false, new ConstantExpression(5)));
		stmt.orderBy.add(col("n"));

		assertSame(stmt, normalizer.normalize(schema, stmt, OPTIONS));
		assertNull(normalizer.getError());
		// NAME matches customers.name regardless of case and customer_id matches only orders, so
		// each reference is qualified with its one table.
		assertEquals("customers", stmt.select.get(0).getTable());
		assertEquals("orders", ((Expression)((ComparisonPredicate)stmt.where.get(0)).getLeft()).getTable());
		// The ORDER BY reference n is replaced by the COUNT item itself.
		assertSame(count, stmt.orderBy.get(0));
		FunctionExpression resolved = (FunctionExpression)stmt.select.get(1);
		assertEquals("COUNT", resolved.getAlias());
		assertTrue(resolved.isWildcard());
		assertSame(sum, stmt.select.get(2));

		// ORDER BY ABS(weight), weight + 1 under ROUND(weight) AS weight: each reference rebound to the item once
		Statement parcel = new Statement();
		parcel.tables.add("parcel");
		FunctionExpression round = new FunctionExpression("ROUND", "weight", args(col("weight")), null);
		parcel.select.add(round);
		parcel.orderBy.add(call("ABS", col("weight")));
		parcel.orderBy.add(new BinaryExpression("+", new BinaryOperands(null, col("weight"), new ConstantExpression(1)), false));
		new ParseNormalizer().normalize(new Schema().add("parcel", "pid", "weight"), parcel, OPTIONS);
		// Inside the select item the column is only qualified with its table; it is not replaced
		// by the item it belongs to.
		assertEquals("parcel", ((Expression)round.getArguments().get(0)).getTable());
		assertSame(round, ((FunctionExpression)parcel.orderBy.get(0)).getArguments().get(0));
		assertSame(round, ((BinaryExpression)parcel.orderBy.get(1)).getOperands().getLeft());
	}

	@Test
	void normalizeCollectsAmbiguityAsFatalAndSubqueryAsCommon()
	{
		Statement ambiguous = query(col("id"));
		// ORDERS in other case names the orders table twice, and id is in both tables. Both
		// failures are collected into one error whose code is the fatal one.
		ambiguous.tables.add("ORDERS");
		normalizer.normalize(schema, ambiguous, null);
		assertEquals("Fatal error on normalization", ErrorFactory.getExceptionCode((ParseError)normalizer.getError()));
		assertTrue(normalizer.getError().getMessage().contains("Column id"));
		assertTrue(normalizer.getError().getMessage().contains("Table ORDERS"));

		ParseNormalizer other = new ParseNormalizer();
		// A sub-query alone produces only the common error code.
		other.normalize(schema, query(new SubqueryExpression()), null);
		assertEquals("Common error on normalization", ErrorFactory.getExceptionCode((ParseError)other.getError()));
	}

	@Test
	void rewriterDropsOffsetZeroAndTurnsUcaseIntoUpper() throws Exception
	{
		// The function is made with ContextImpl.FUNCTIONS and always returns 0. The offset loop
		// below expects a ZERO() offset to be dropped like a constant 0.
		new FunctionBase(ContextImpl.FUNCTIONS, "ZERO", 4, 0, 0) {
			public Object evaluate(EvalContext context, Object[] arguments)
			{
				return 0;
			}
		};
		OffsetZeroFilter filter = new OffsetZeroFilter(OPTIONS);
		ConstantExpression dot = new ConstantExpression(".");
		FunctionExpression unknown = call("UNKNOWN", new ConstantExpression(0));
		// Only the constant 0 and ZERO() are dropped. The constant 5, the unknown call and
		// SUBSTRING_INDEX("0.1", ".", 1), which gives the text "0", stay.
		Node[] offsets = { new ConstantExpression(0), call("ZERO"), new ConstantExpression(5), unknown,
				call("SUBSTRING_INDEX", new ConstantExpression("0.1"), dot, new ConstantExpression(1)) };
		for (int i = 0; i < offsets.length; i++)
		{
			Statement stmt = query(col("id"));
			stmt.offset.add(offsets[i]);
			filter.rewrite(stmt, OPTIONS);
			assertEquals(i < 2 ? 0 : 1, stmt.offset.size(), "offset " + i);
		}
		assertEquals(1, unknown.getArguments().size(), "a zero inside an offset stays");

		Statement stmt = query(call("UCASE", col("name")));
		stmt.where.add(new ComparisonPredicate(call("ucase", col("id")), "=", false, dot));
		// A plain ExpressionRewriter renames UCASE to UPPER whatever its case, in the select list
		// and in WHERE, and keeps the argument.
		new ExpressionRewriter().rewrite(stmt, OPTIONS);
		FunctionExpression upper = (FunctionExpression)stmt.select.get(0);
		assertEquals("UPPER", upper.getName());
		assertEquals("name", ((ColumnReference)upper.getArguments().get(0)).getName());
		assertEquals("UPPER", ((Expression)((ComparisonPredicate)stmt.where.get(0)).getLeft()).getName());
	}

	static Object evaluate(String function, Object... values) throws Exception
	{
		FunctionExpression call = call(function);
		for (Object value : values)
			call.getArguments().add(new ConstantExpression(value));
		// Runs the call through the default evaluator factories, in a ContextImpl built from three
		// nulls and with a null second argument.
		return EvaluatorFactories.DEFAULT.create(call).evaluate(new ContextImpl(null, null, null), null);
	}

	@Test
	void substringIndexThroughTheRegistry() throws Exception
	{
		// A positive count keeps the text before the n-th delimiter, a negative one the text after
		// the n-th delimiter from the end. 0 gives empty text, and a count equal to the number of
		// parts gives the whole text.
		assertEquals("a.b", evaluate("SUBSTRING_INDEX", "a.b.c", ".", 2));
		assertEquals("c", evaluate("substring_index", "a.b.c", ".", -1));
		assertEquals("", evaluate("SUBSTRING_INDEX", "a.b.c", ".", 0));
		assertEquals("a.b.c", evaluate("SUBSTRING_INDEX", "a.b.c", ".", 3));
		// A two-character delimiter and a call with only two arguments are both expected to throw.
		assertThrows(ExpressionException.class, () -> evaluate("SUBSTRING_INDEX", "a..b", "..", 1));
		assertThrows(ExpressionException.class, () -> evaluate("SUBSTRING_INDEX", "a.b", "."));
	}

	/**
	 * The environment variable's value if it is set, else the default.
	 */
	static String env(String name, String dflt)
	{
		return System.getenv(name) != null ? System.getenv(name) : dflt;
	}

	@Test
	void systemVariableReadsSessionOrGlobalOfANamedConnection() throws Exception
	{
		// Needs a running server at MYSQL_URL, by default a local MariaDB; try-with-resources
		// closes the connection.
		try (MySqlConnection maria = new MySqlConnection(env("MYSQL_URL", "jdbc:mariadb://127.0.0.1:3306/"),
				env("MYSQL_USER", "security"), env("MYSQL_PASSWORD", "security")))
		{
			// Only the session value changes, so SESSION and an omitted scope read 1234 while
			// global reads another value. The name and scope are matched regardless of case.
			maria.connection.createStatement().execute("SET SESSION wait_timeout = 1234");
			// Registers the connection under the name the function's third argument refers to.
			ContextImpl.FUNCTIONS.addConnection("maria", maria);
			assertEquals("1234", evaluate("MYSQL_SYSTEM_VARIABLE", "wait_timeout", "SESSION", "maria"));
			assertEquals("1234", evaluate("MYSQL_SYSTEM_VARIABLE", "WAIT_TIMEOUT", null, "maria"));
			assertNotEquals("1234", evaluate("MYSQL_SYSTEM_VARIABLE", "wait_timeout", "global", "maria"));
		}
	}
}
