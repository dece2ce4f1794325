package IxnoRa;

import java.util.Vector;

/**
 * JdbcDialect under the older names a dialect such as OracleDialect is written against. Each older
 * name calls its newer counterpart, and JdbcDialect's entry points reach the older hooks: connecting
 * runs init, listing procedures runs getProcedures(Rows, ...), creating a table reads getTypeInfo.
 */
public abstract class BaseDialect extends JdbcDialect {
	protected SqlHelper sqlHelper;
	protected QueryContext queryContext;
	protected ServerVersion serverVersion;
	/** Set by the dialect in init; nothing here reads it. */
	protected int dialectMode;

	public BaseDialect(Settings settings) {
		super(settings);
	}

	@Override
	protected void initialize(boolean connected) throws Exception {
		init(connected);
	}

	/** Initializes as JdbcDialect does, then keeps the SQL helper the dialect gives. */
	protected void init(boolean connected) throws Exception {
		super.initialize(connected);
		this.sqlHelper = getSqlHelper();
	}

	/** The dialect options, which are also the query context the SQL is built with. */
	@Override
	public DialectOptions createDialectOptions() throws Exception {
		this.queryContext = new QueryContext();
		this.queryContext.setStoresUpperCaseIdentifiers(connection.getMetaData().storesUpperCaseIdentifiers());
		return this.queryContext;
	}

	public DialectOptions getOptions() {
		return this.dialectOptions == null ? new DialectOptions() : this.dialectOptions;
	}

	protected void checkConnection() throws Exception {
		ensureConnected();
	}

	protected void logMessage(String message, int level) {
		trace(message, level);
	}

	protected String getDbName() {
		return getDatabaseName();
	}

	protected Rows executeQuery(String sql, WrappedStatement params) throws Exception {
		return new Rows(super.executeQuery(sql, params).resultSet);
	}

	/** Every column of the table. */
	protected ColumnInfo[] loadColumns(String catalog, String schema, String table) throws Exception {
		if (this.queryContext.isCaseInsensitive()) {
			schema = StringUtil.toUpper(schema);
			table = StringUtil.toUpper(table);
		}
		return super.getColumns(catalog, schema, table, null);
	}

	/** The quoted table name as the target or source of a MERGE. */
	protected String toTableSource(String quotedName) {
		return quotedName;
	}

	protected TableInfo limitTableName(TableInfo table, int maxLen) {
		return TableInfo.of(shortenTableName(table, maxLen));
	}

	protected String limitName(String name, int maxLen) {
		return truncateName(name, maxLen);
	}

	protected SqlHelper getSqlHelper() {
		return this.sqlHelper;
	}

	protected Vector getTypeInfo() {
		return new Vector();
	}

	/** The type infos as type mappings, which tables are created through. */
	@Override
	protected Vector getTypeMappings() {
		Vector<TypeMapping> mappings = new Vector<TypeMapping>();
		for (Object entry : getTypeInfo()) {
			TypeInfo type = (TypeInfo) entry;
			TypeMapping mapping = new TypeMapping();
			mapping.nativeType = type.typeName;
			mapping.sqlType = type.sqlType;
			mapping.baseSqlType = type.baseSqlType;
			mapping.maxSize = type.maxSize;
			mapping.createFormat = type.createFormat;
			mapping.sizeParameter = type.createParams;
			mapping.typeKey = type.genericName;
			mapping.fixedSize = type.fixedFormat;
			mapping.selectable = type.searchable;
			mapping.prefix = type.literalPrefix;
			mapping.suffix = type.literalSuffix;
			mappings.add(mapping);
		}
		return mappings;
	}

	public StatementResult executeStatement(Command cmd, WrappedStatement pstmt, int timeOut) throws Exception {
		ExecutionResult result = execute(cmd, pstmt, timeOut);
		return new StatementResult(result.updateCount, result.columns, result.rows);
	}

	public void merge(TableInfo tempTable, TableInfo destTable, WriteOptions options) throws Exception {
		super.merge(tempTable, destTable, options);
	}

	public void postWrite(TableInfo tableInfo, WriteOptions options) {
		super.postWrite(tableInfo, options);
	}

	public void preWrite(TableInfo tableInfo, WriteOptions options) {
		super.preWrite(tableInfo, options);
	}

	public TableInfo createTempTable(TableInfo srcTable, TableInfo destTable, boolean dropIfTableExists,
			WriteOptions options) throws Exception {
		return TableInfo.of(super.createTempTable(srcTable, destTable, dropIfTableExists, options));
	}

	/** JdbcDialect's write entry points (write, merge, createTempTable) reach the TableInfo versions above. */
	@Override
	public void merge(TableReference source, TableReference target, WriteOptions options) throws Exception {
		merge(TableInfo.of(source), TableInfo.of(target), options);
	}

	@Override
	public void postWrite(TableReference table, WriteOptions options) {
		postWrite(TableInfo.of(table), options);
	}

	@Override
	public void preWrite(TableReference table, WriteOptions options) {
		preWrite(TableInfo.of(table), options);
	}

	@Override
	public TableReference createTempTable(TableReference source, TableReference temp, boolean dropExisting,
			WriteOptions options) throws Exception {
		return createTempTable(TableInfo.of(source), TableInfo.of(temp), dropExisting, options);
	}

	public String buildSql(SqlStatement statement) throws Exception {
		return buildQuery(statement);
	}

	/** The JDBC call escape that runs the procedure with the parameters. */
	protected abstract String buildProcedureCall(String procedure, WrappedStatement params);

	@Override
	protected ProcedureInfo[] readProcedures(ResultReader reader, String catalogName, String schema,
			String procedure) throws Exception {
		return getProcedures(new Rows(reader.resultSet), catalogName, schema, procedure);
	}

	protected ProcedureInfo[] getProcedures(Rows rs, String catalog, String schema, String procedure) throws Exception {
		return super.readProcedures(rs, catalog, schema, procedure);
	}

	protected String getProcedureType(Rows rs) throws Exception {
		return rs.getString("PROCEDURE_TYPE");
	}

	/** The procedure of the row. */
	protected ProcedureInfo readProcedureInfo(Rows rs, String type, String schema) throws Exception {
		return new ProcedureInfo(getProcedureCatalogName(rs), rs.getString("PROCEDURE_SCHEM"),
				rs.getString("PROCEDURE_NAME"), rs.getString("REMARKS"));
	}
}
