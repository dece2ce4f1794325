/*
 * Adapts the shared dialect base to Oracle: it reads the server version to cap table name length
 * at 30 or 128 characters, and it supplies the type map, ROWNUM-wrapped queries for limit and
 * offset, procedure call escapes and MERGE statements. Bulk writes go through preWrite, which
 * records the target table's indexes and primary keys in the shared indexes list and disables
 * them, and then postWrite, which rebuilds or re-enables them and removes their entries.
 * createTempTable records each global temporary table in tempTables. preWrite, postWrite and
 * truncateTable all check that list, so only those tables are truncated and their indexes are left
 * alone during writes.
 */
package IxnoRa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class OracleDialect extends BaseDialect {
	private Vector<IndexInfo> indexes = new Vector<IndexInfo>();// indexes disabled before a write
	/**
	 * Names of the tables made by createTempTable, after length limiting; it stays null until the
	 * first one is created, so every reader checks for null first.
	 */
	private List<String> tempTables = null;
	/**
	 * preWrite and postWrite skip a recorded temp table only while this is true; createTempTable
	 * sets it to true each time it succeeds.
	 */
	private boolean tempTablesEnabled = true;
	/**
	 * Set only by init when connected, so it keeps the default 0 until then; getSqlHelper and
	 * every limitTableName and limitName call use it.
	 */
	private int tableNameMaxSize;

	public OracleDialect(Settings config) {
		super(config);
	}

	@Override
	protected void init(boolean connected) throws Exception {
		super.init(connected);
		this.dialectMode = 1;
		// Without a connection the version cannot be queried, so the name limit and the helper's
		// version flag stay unset.
		if (connected) {
			ServerVersion version = getServerVersion();
			int defaultMaxSize = 30;
			// && binds tighter than ||, so this reads (12 and minor at least 2) or above 12.
			// Version 12.1 gives 30, 12.2 and 19.3 give 128, and 11.2 gives 30.
			if (version.major == 12 && version.minor >= 2 || version.major > 12) {
				defaultMaxSize = 128;
			} else {
				defaultMaxSize = 30;
			}
			this.tableNameMaxSize =  StringUtil.toInt(getProperty("tablenamemaxsize"), defaultMaxSize);
			// A configured value can only lower the limit. With default 128, a setting of 200
			// becomes 128, -1 becomes 128, and 64 stays 64.
			if (tableNameMaxSize > defaultMaxSize || tableNameMaxSize == -1) {
				tableNameMaxSize = defaultMaxSize;
			} 
			
			if (version.major >= 12) {
				// The cast needs sqlHelper to already hold an OracleSqlHelper when a major version
				// of 12 or more is found.
				OracleSqlHelper oracleHelper = (OracleSqlHelper) this.sqlHelper;
				oracleHelper.setVersion12OrLater(true);
			}
		}
	}

	@Override
	public DialectOptions getOptions() {
		// A fresh options object is taken from the base class on each call, and the Oracle kind is
		// stamped on it, so earlier changes to the field do not carry over.
		this.dialectOptions = super.getOptions();
		this.dialectOptions.dialectKind = DialectOptions.ORACLE_KIND;
		this.dialectOptions.vendorSpecific = true;
		return this.dialectOptions;
	}

	@Override
	public ServerVersion getServerVersion() throws Exception {
		// The version is queried once and then cached, so init and later callers share one round
		// trip.
		if (this.serverVersion == null) {
			this.serverVersion = queryServerVersion();
		}
		return this.serverVersion;
	}

	private ServerVersion queryServerVersion() throws DbException {
		Rows rs = null;
		String versionStr = "";
		try {
			String sql = "SELECT VERSION FROM PRODUCT_COMPONENT_VERSION WHERE PRODUCT LIKE 'Oracle%'";
			rs = executeQuery(sql, null);			
			if (rs.next()) {
				versionStr = rs.getString(1);
				log(5, "Current server version: {0}",versionStr);
				// 10.2.0.1.0
				String[] values = StringUtil.split(versionStr, '.');
				// Only the first two dot-separated parts are used: "10.2.0.1.0" gives major 10 and
				// minor 2.
				return new ServerVersion(StringUtil.parseInt(values[0]), StringUtil.parseInt(values[1]));
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, so a failed lookup falls through to the default
			// below.
			log(2, "Getting Oracle version is failed. error: {0}", StringUtil.getMessage(e));
		}finally {
			if(rs!=null)try{rs.close();}catch (Exception e) {}
		}
		// Reached when the query fails or returns no row. A major version of 12 turns on the
		// helper's version flag in init, but minor 0 keeps the name limit at 30.
		return new ServerVersion(12, 0);
	}

	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String columnPattern) throws Exception {
		checkConnection();
		logMessage(StringUtil.format("Invoking getColumns({0}, {1}, {2})", new String[] { catalog, schema, table }), 2);
		// The column pattern argument is not passed on; loadColumns always returns the columns for
		// the whole table.
		return loadColumns(catalog, schema, table);
	}

	@Override
	protected DriverLoader loadDriver(String url, String className, HashMap<String, String> properties)
			throws Exception {
		// The URL and class name arguments are ignored. The OCI driver is always used.
		return DriverLoader.forDriver("cdata.jdbc.oracleoci.OracleOciDriver");
	}

	@Override
	protected SqlHelper getSqlHelper() {
		// When the field is still null, a new helper is built from the current name limit and
		// returned without being stored, so each such call gets a new instance.
		if (this.sqlHelper == null) {
			return new OracleSqlHelper(this, this.tableNameMaxSize, false, true);
		}
		return this.sqlHelper;
	}

	@Override
	protected Vector getTypeInfo() {
		// Several entries share a database type name: NUMBER backs the boolean, integer, floating
		// and decimal JDBC types, and BLOB backs both BINARY and VARBINARY, so lookups by JDBC
		// type pick the column type to create.
		Vector<TypeInfo> types = new Vector<TypeInfo>();
		TypeInfo type = new TypeInfo();
		type.typeName = "VARCHAR2";
		type.sqlType = Types.VARCHAR;
		type.maxSize = 4000; 
		type.createFormat = "VARCHAR2({0})";
		type.createParams = "length";
		type.genericName = "VARCHAR";
		type.fixedFormat = false;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "CLOB";
		type.sqlType = Types.VARCHAR;
		type.maxSize = Integer.MAX_VALUE; 
		type.createFormat = "CLOB";
		type.createParams = null;
		type.genericName = "VARCHAR";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "CHAR";
		type.sqlType = Types.CHAR;
		type.maxSize = 255; 
		type.createFormat = "CHAR({0})";
		type.createParams = "length";
		type.genericName = "CHAR";
		type.fixedFormat = false;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		// This second VARCHAR2 entry serves the CHAR JDBC type with no size cap and records
		// VARCHAR as its base type, next to the CHAR entry above, which is capped at 255.
		type.typeName = "VARCHAR2";
		type.baseSqlType = Types.VARCHAR;
		type.sqlType = Types.CHAR;
		type.maxSize = Integer.MAX_VALUE; 
		type.createFormat = "VARCHAR2({0})";
		type.createParams = "length";
		type.genericName = "CHAR";
		type.fixedFormat = false;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.baseSqlType = Types.DECIMAL;
		// Booleans are stored in NUMBER columns; convertValue turns Boolean values into 1 or 0 to
		// match.
		type.sqlType = Types.BOOLEAN;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "BIT";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "BLOB";
		type.sqlType = Types.BINARY;
		type.maxSize = Integer.MAX_VALUE; 
		type.createFormat = "BLOB";
		type.createParams = null;
		type.genericName = "BINARY";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "BLOB";
		type.sqlType = Types.VARBINARY;
		type.maxSize = Integer.MAX_VALUE; 
		type.createFormat = "BLOB";
		type.createParams = null;
		type.genericName = "VARBINARY";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.BIGINT;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "BIGINT";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.INTEGER;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "INTEGER";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.SMALLINT;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "SMALLINT";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.FLOAT;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "FLOAT";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.DOUBLE;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "DOUBLE";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "NUMBER";
		type.sqlType = Types.DECIMAL;
		type.maxSize = 38; 
		type.createFormat = "NUMBER";
		type.createParams = null;
		type.genericName = "DECIMAL";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "DATE";
		type.sqlType = Types.DATE;
		type.maxSize = 7; 
		type.createFormat = "DATE";
		type.createParams = null;
		type.genericName = "DATE";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "TIMESTAMP";
		type.sqlType = Types.TIME;
		type.maxSize = 11; 
		type.createFormat = "TIMESTAMP";
		type.createParams = null;
		type.genericName = "TIME";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);

		type = new TypeInfo();
		type.typeName = "TIMESTAMP";
		type.sqlType = Types.TIMESTAMP;
		type.maxSize = 11; 
		type.createFormat = "TIMESTAMP";
		type.createParams = null;
		type.genericName = "TIMESTAMP";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "VARCHAR2(36)";
		// Type code 66647 is stored as VARCHAR2(36) text, and convertValue turns its values into
		// strings with toString.
		type.sqlType = 66647;
		type.baseSqlType = Types.VARCHAR;
		type.maxSize = 36; 
		type.createFormat = "VARCHAR2({0})";
		type.createParams = null;
		type.genericName = "UUID";
		type.fixedFormat = false;
		type.searchable = false;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		type = new TypeInfo();
		type.typeName = "TIMESTAMP WITH TIME ZONE";
		type.sqlType = 132184;
		type.baseSqlType = Types.TIMESTAMP;
		type.maxSize = 11; 
		type.createFormat = "TIMESTAMP WITH TIME ZONE";
		type.createParams = null;
		type.genericName = "TIMESTAMP_TZ";
		type.fixedFormat = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		types.add(type);
		
		return types;
	}

	@Override
	public StatementResult executeStatement(Command cmd, WrappedStatement pstmt, int timeOut)
			throws Exception {
		// Before a DROP of an object typed TABLE is sent, the table is truncated. truncateTable
		// only acts on names recorded in tempTables, so other dropped tables are not truncated.
		if (cmd.getQueryInfo().getStatementInfo().getQueryType() == QueryType.DROP) {
			TableRef tableRef = cmd.getQueryInfo().getStatementInfo().getTargetTable();
			if (tableRef != null) {
				String type = tableRef.getType();
				if (StringUtil.sameText("TABLE", type)) {
					truncateTable(tableRef.getTableInfo());
				}
			}
		}
		return super.executeStatement(cmd, pstmt, timeOut);
	}
	
	@Override
	public void merge(TableInfo tempTable, TableInfo destTable, WriteOptions options) throws Exception {
		if (!supportsMerge()) {
			throw new SqlFeatureException(
					Messages.format("The merge operation is not supported in {0} data base.", getDbName()));
		}
		
		// The key positions collected here index into the same column order as colNames, which
		// buildMergeSql relies on to tell key columns from update columns.
		ColumnInfo[] cols = getColumns(destTable.getCatalog(), destTable.getSchema(),
				destTable.getName(), null);
		List<String> colNames = new ArrayList<String>();
		List<Integer> pkIndexes = new ArrayList<Integer>();
		
		int index=0;
		for(ColumnInfo col : cols) {
			colNames.add(col.getName());
			if (TableUtil.isKeyColumn(col, options)) {
				pkIndexes.add(index);
			}
			index++;
		}
		int[] pkCols = new int[pkIndexes.size()];
		for(int i=0;i<pkCols.length;i++) {
			pkCols[i] = pkIndexes.get(i);
		}
		
		// Both names are cut to the name limit before quoting, so they match the names
		// createTempTable used when it made the tables.
		String targetTable = toTableSource(quoteTableName(limitTableName(destTable, this.tableNameMaxSize)));
		String sourceTable = toTableSource(quoteTableName(limitTableName(tempTable, this.tableNameMaxSize)));
		String mergeSql = buildMergeSql(targetTable, sourceTable, colNames, pkCols);
		try {
			// preWrite runs before the MERGE and postWrite always runs after it, even when the
			// MERGE fails, so indexes disabled for the write get restored.
			preWrite(destTable, options);
			Execution execution = new Execution(new Query(mergeSql, null,
					QueryType.UNKNOWN), 1);
			execute(execution, null, 0);
		} finally {
			// The temp table is truncated only when the MERGE and postWrite both succeed; an
			// exception skips the truncation below.
			postWrite(destTable, options);
		}
		
		// truncate the temp table
		truncateTable(tempTable);
	}
	
	@Override
	public void postWrite(TableInfo tableInfo, WriteOptions options) {
		if (!options.disableIndexesOnInsert) {
			log(5, "Ignore PostWrite when DisableOracleIndexesOnInsert is set to false. ");
			return;
		}
		// The name is limited the same way as in preWrite, so the match against the names stored
		// in the indexes list lines up.
		tableInfo = limitTableName(tableInfo, this.tableNameMaxSize);
		
		// When inserts on temp tables, should not enable indexes
		if (this.tempTables != null
				&& this.tempTables.contains(tableInfo.getName()) && this.tempTablesEnabled) {
			log(5, "Ignore PostWrite when the '{0}' table is the temp table. ", 
					tableInfo.getName());
			return;
		}
		
		// Indexes are rebuilt first and primary keys are re-enabled after. Both loops walk
		// backwards so that remove(i) does not shift entries still to be visited.
		try {
			Execution execution = null;
			// enable index
			for(int i = indexes.size()-1;i>=0;i--){
				IndexInfo indexInfo = indexes.get(i);
				if ((StringUtil.equalsIgnoreCase(indexInfo.tableName, tableInfo.getName())) && 
						!StringUtil.equalsIgnoreCase("P", indexInfo.constraintType)) {
					log(5, "Enable the '{0}' index.", indexInfo.indexName);
					execution = new Execution(new Query("ALTER INDEX " + indexInfo.indexName + " REBUILD", null, QueryType.UNKNOWN), 1);
					execute(execution, null, 0);
					// The entry is dropped once restored, so a second postWrite call for the same
					// table does nothing.
					indexes.remove(i);
				}
			}
			
			for(int i=indexes.size()-1;i>=0;i--){
				IndexInfo indexInfo = indexes.get(i);
				if ((StringUtil.equalsIgnoreCase(indexInfo.tableName, tableInfo.getName())) && 
						StringUtil.equalsIgnoreCase("P", indexInfo.constraintType)) {
					log(5, "Enable the '{0}' primary key. ", indexInfo.constraintName);
					execution = new Execution(new Query("ALTER TABLE " + quoteTableName(tableInfo) + " ENABLE CONSTRAINT " + indexInfo.constraintName, 
							null, QueryType.UNKNOWN), 1);
					execute(execution, null, 0);
					indexes.remove(i);
				}
			}
		} catch (Exception e) {
			log(1, "Invoking postWrite is failed, ERROR: {0}", StringUtil.getMessage(e));
			// Unlike preWrite, a failure here is rethrown, so the caller learns that indexes may
			// still be unusable.
			throw Messages.error(getDbName(), "Invoking postWrite is failed, ERROR: {0}", StringUtil.getMessage(e));
		}
	}

	@Override
	public void preWrite(TableInfo tableInfo, WriteOptions writeOptions) {
		if (!writeOptions.disableIndexesOnInsert) {
			log(5, "Ignore preWrite when DisableOracleIndexesOnInsert is set to false. ");
			return;
		}		
		// The limited name is stored in each IndexInfo and reused by postWrite to find the entries
		// to restore.
		tableInfo = limitTableName(tableInfo, this.tableNameMaxSize);
		
		// When inserts on temp tables, should not disable indexes
		if (this.tempTables != null
				&& this.tempTables.contains(tableInfo.getName()) && this.tempTablesEnabled) {
			log(5, "Ignore PreWrite when the '{0}' table is the temp table. ", tableInfo.getName());
			return;
		}		
				
		// single quotes are doubled so that names stay inside the SQL literals
		StringBuilder sql = new StringBuilder();
		// Owner and table name are each added only when present. With schema HR and table EMP the
		// condition becomes i.TABLE_OWNER='HR' AND i.TABLE_NAME='EMP'.
		if (!StringUtil.isEmpty(tableInfo.getSchema())) {
			sql.append(" i.TABLE_OWNER='").append(tableInfo.getSchema().replace("'", "''")).append("'");
		}
		if (!StringUtil.isEmpty(tableInfo.getName())) {
			if (sql.length()>0) {
				sql.append(" AND ");
				sql.append(" i.TABLE_NAME='").append(tableInfo.getName().replace("'", "''")).append("'");
			} else {
				sql.append(" i.TABLE_NAME='").append(tableInfo.getName().replace("'", "''")).append("'");
			}
		}	

		// The LEFT JOIN keeps indexes without a constraint; for those the constraint type comes
		// back empty, and they are treated as plain indexes below.
		sql.insert(0, 
				"SELECT i.INDEX_NAME, c.CONSTRAINT_TYPE, c.CONSTRAINT_NAME FROM ALL_INDEXES i" +
				" LEFT JOIN USER_CONSTRAINTS c ON i.INDEX_NAME=c.INDEX_NAME" +
				" AND i.TABLE_OWNER=c.OWNER WHERE ");
		Rows rs = null;
		Execution exec = null;
		try {
			try{
				rs = executeQuery(sql.toString(), new WrappedStatement());
				while (rs.next()) {
					IndexInfo indexInfo = new IndexInfo();
					indexInfo.tableName = tableInfo.getName();
					indexInfo.indexName = rs.getStringOrDefault("INDEX_NAME", "");
					indexInfo.constraintName = rs.getStringOrDefault("CONSTRAINT_NAME", "");
					indexInfo.constraintType = rs.getStringOrDefault("CONSTRAINT_TYPE", "");
					// Entries are added to the shared list and stay there until postWrite removes
					// them.
					indexes.add(indexInfo);
				}
			}finally{
				if(rs!=null)rs.close();
			}
			
			// Every stored entry for this table is acted on, including entries left from earlier
			// calls. A primary key is disabled as a constraint, and any other index is marked
			// UNUSABLE.
			for(int i=0;i<indexes.size();i++){
				IndexInfo indexInfo = indexes.get(i);
				if (StringUtil.equalsIgnoreCase(indexInfo.tableName, tableInfo.getName())) {
					if (StringUtil.equalsIgnoreCase("P", indexInfo.constraintType)) {
						log(5, "Disable the '{0}' primary key. ", indexInfo.constraintName);
						exec = new Execution(new Query("ALTER TABLE " + quoteTableName(tableInfo) + " DISABLE CONSTRAINT " + indexInfo.constraintName, 
								null, QueryType.UNKNOWN), 1);
						execute(exec, null, 0);
					} else {
						log(5, "Disable the '{0}' index.", indexInfo.indexName);
						exec = new Execution(new Query("ALTER INDEX " + indexInfo.indexName + " UNUSABLE", 
								null, QueryType.UNKNOWN), 1);
						execute(exec, null, 0);
					}					
				}
			}		
		} catch (Exception e) {
			// Failures are only logged, so the write goes ahead with whichever indexes were
			// already disabled.
			log(1, "Invoking preWrite is failed. ERROR: {0}", StringUtil.getMessage(e));
		}
	}
	
	@Override
	public TableInfo createTempTable(TableInfo srcTable, TableInfo destTable,
			boolean dropIfTableExists, WriteOptions options) throws Exception {
		// Columns are read using the source table's name, while the table created takes the
		// destination table's name and the source table's schema as owner. In case-insensitive
		// mode all three are upper-cased.
		String tempTableName = limitName(
				IdentifierUtil.normalize(srcTable.getName(), this.queryContext), this.tableNameMaxSize);
		tempTableName = this.queryContext.isCaseInsensitive() ? StringUtil.toUpper(tempTableName) : tempTableName;
		String owner = IdentifierUtil.normalize(srcTable.getSchema(), this.queryContext);
		owner = this.queryContext.isCaseInsensitive() ? StringUtil.toUpper(owner)
				: owner;
		String destTableName = limitName(
				IdentifierUtil.normalize(destTable.getName(), this.queryContext), this.tableNameMaxSize);
		destTableName = this.queryContext.isCaseInsensitive() ? StringUtil.toUpper(destTableName)
				: destTableName;
		TableInfo info = TableInfo.builder(null, owner,
				destTableName).build();
		// The drop block ignores a missing table, so this is harmless on the first run.
		if (dropIfTableExists) {
			dropTempTable(info);
		}
		try {
			ColumnInfo[] cols = getColumns(srcTable.getCatalog(), srcTable.getSchema(),
					tempTableName, null);
			if (cols == null || cols.length < 1) {
				throw new Exception("Lack of the column information.");
			}
			
			// create temp table.
			TableUtil.createTable(this, info, cols, "GLOBAL TEMPORARY", "PRESERVE", options);
			this.tempTablesEnabled = true;
		} catch (Exception e) {
			throw Messages.error(getDbName(),
					"Failed to create the temp table '{0}'. Error message: [{1}].",
					info == null ? "" : info.getFullName(),
					StringUtil.getMessage(e));
		}
		
		if (this.tempTables == null) {
			this.tempTables = new ArrayList<String>();
		}
		// The name is recorded only after creation succeeds, which lets preWrite, postWrite and
		// truncateTable recognize it later.
		this.tempTables.add(info.getName());
		return info;
	}
	
	@Override
	public String buildSql(SqlStatement statement) throws Exception {
		Query query = new Query(statement);
		SqlHelper helper = getSqlHelper();
		if (helper != null) {
			// The helper rewrites the query before it is rendered; the limit, if any, is handled
			// afterwards by buildLimitedQuery.
			helper.apply(query);
		}
		QueryBuilder sqlBuilder = new QueryBuilder();
		sqlBuilder.setContext(this.queryContext);
		return buildLimitedQuery(query, this.queryContext, sqlBuilder);
	}
	
	@Override
	protected String buildProcedureCall(String procedure, WrappedStatement params) {
		String sql;
		String pureSql = StringUtil.normalize(procedure.trim());
		// Text that already starts with ? or call is used as a complete call; anything else is
		// treated as a bare procedure name.
		if (pureSql.startsWith("?") ||
				pureSql.startsWith("call")) {
			sql = procedure;
		} else {
			String items = "";
			String returnVal = "";
			if (params != null) {
				for(int i=0;i<params.size();i++) {
					// A parameter with direction 3 becomes the leading return placeholder instead
					// of an argument. For procedure P with parameters of direction 3, 1 and 1 the
					// result is {? = CALL P(?,?)}.
					if (params.get(i).getDirection() == 3) {
						returnVal = "? = ";
					} else {
						items += "?,";
					}
				}
				// Trims the trailing comma, so three inputs give (?,?,?). With a non-null but
				// empty parameter list the result is (). With null parameters no parentheses are
				// added at all, giving {CALL P}.
				if (!StringUtil.isEmpty(items)) {
					items = items.substring(0, items.length()-1);
					items = "(" + items + ")";
				} else {
					items = "()";
				}
			}
			sql = returnVal + "CALL " + procedure + items;
		}
		return "{" + sql + "}";
	}
	
	@Override
	protected ProcedureInfo[] getProcedures(Rows rs, String catalog, String schema, String procedure) throws Exception {
		List<ProcedureInfo> spInfos = new ArrayList<ProcedureInfo>();
        if (rs != null) {
            	try {	                
	                while (rs.next()) {
	                    String type = getProcedureType(rs);
	                    ProcedureInfo spInfo = readProcedureInfo(rs, type, schema);
	                    // Rows that readProcedureInfo cannot turn into a procedure are skipped.
	                    if (spInfo == null) {
	                    	continue;
	                    }
	                    // A row is kept when no schema is given. Otherwise its schema must match,
	                    // and its name must match the procedure when a procedure is given.
	                    if (!(StringUtil.isEmpty(schema) || (StringUtil.equalsIgnoreCase(spInfo.getSchema(),schema)
	                    		&& (StringUtil.isEmpty(procedure) 
	                    				|| StringUtil.equalsIgnoreCase(spInfo.getName(),procedure))))) {
	                    	continue;
	                    }
	                    logMessage(StringUtil.format("SpInfo Catalog:{0}, Schema:{1}, Name:{2}", 
	               		spInfo.getCatalog(), spInfo.getSchema(),	spInfo.getName()), 5);
	                    spInfos.add(spInfo);
	                }
            	} finally{
            		// The row set is closed even when reading fails, and errors from closing are
            		// ignored.
            		try{rs.close();}catch (Exception e) {}
            	}
        }
        logMessage("Success getProcedures. Count:"+spInfos.size(), 5);
        return spInfos.toArray(new ProcedureInfo[spInfos.size()]);
	}

	@Override
	public Object convertValue(Object value, int dataSrcType, int cdsType)
			throws Exception {
		if (dataSrcType == Types.BOOLEAN) {
            if (value instanceof Boolean) {
                // Only Boolean values are changed for BOOLEAN; any other value falls through to
                // the base conversion.
                return ((Boolean) value).booleanValue() ? 1 : 0;
            }
		} else if (dataSrcType == 66647) {
			// Values of this type are written as their toString text, matching its VARCHAR2(36)
			// mapping; null stays null.
			return value == null ? null : value.toString();
        }
        return super.convertValue(value, dataSrcType, cdsType);
	}
	
	private void dropTempTable(TableInfo info) throws Exception {
		// The PL/SQL block truncates and then drops the table. An error with SQLCODE -942 is
		// swallowed and any other error is re-raised, so the call fails only for real errors.
		String sql = "BEGIN\n  EXECUTE IMMEDIATE 'TRUNCATE TABLE {0}'; " +
				" EXECUTE IMMEDIATE 'DROP TABLE {0}';\n"+
				"  EXCEPTION\n  WHEN OTHERS THEN\n"+
				"  IF SQLCODE != -942 THEN\n    RAISE;\n  END IF;\nEND;";
		Execution execution = new Execution(new Query(StringUtil.format(sql,
				quoteTableName(info)), null, QueryType.UNKNOWN), 1);
		execute(execution, new WrappedStatement(), 0);
	}
	
	private void truncateTable(TableInfo tableInfo) throws Exception {
		String tableName = quoteTableName(limitTableName(tableInfo, this.tableNameMaxSize));
		// Only tables recorded in tempTables are truncated; any other name does nothing. A failed
		// truncate is logged, not thrown.
		if (this.tempTables != null && this.tempTables.contains(limitTableName(tableInfo, this.tableNameMaxSize).getName())) {
			try {
				Execution execution = new Execution(
						new Query("TRUNCATE TABLE " + tableName, null,
								QueryType.UNKNOWN), 1);
				execute(execution, null, 0);
			} catch (Exception e) {
				log(1, "Truncating table is failed, ERROR: {0}", StringUtil.getMessage(e));
			}
		}
	}
	
	private String buildLimitedQuery(Query query, QueryContext context, SqlFlavor sqlFlavor) throws Exception {
		Limit limit = query.getLimit();
		SqlBuilder sqlBuilder = SqlBuilder.create(sqlFlavor);
		sqlBuilder.setContext(context);
		if (limit != null) {			
			// The statement is wrapped so that ROWNUM is captured as a column, which lets the
			// outer query filter on a row range. With count 10 and offset 20 the condition is
			// "ROW_NUMBER" > 20 and "ROW_NUMBER" <= 30.
			String limitTemplate = "SELECT {0} FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM ({1}) \"SQL\" ) WHERE \"ROW_NUMBER\" {2}";
			if(limit.getCount() > 0 && limit.getOffset() > 0) {
				String limitCondition = "> " + limit.getOffset() + " and \"ROW_NUMBER\" <= " + (limit.getCount() + limit.getOffset());
				return StringUtil.format(limitTemplate, new String[] { buildSelectList(
						limit.getColumns(), sqlBuilder), sqlBuilder.build(query.getStatement()),	limitCondition });
				
			} else if (limit.getCount() > 0 || limit.getOffset() > 0) {
				// With only offset 5 set, rows after the fifth are kept: "ROW_NUMBER" > 5.
				if (limit.getOffset() > 0) {
					String limitCondition = "> " + limit.getOffset();
					return StringUtil.format(limitTemplate, new String[] { buildSelectList(
							limit.getColumns(), sqlBuilder), sqlBuilder.build(query.getStatement()), limitCondition });
				} else if (limit.getCount() > 0) {
					// With only a count set, ROWNUM is applied straight to the wrapped query.
					// Count 10 gives ROWNUM <= 10, and the selected columns are left unchanged.
					String template = "SELECT * FROM ( SELECT \"SQL\".* FROM ({0}) \"SQL\" ) WHERE ROWNUM {1}";
					String limitCondition = "<= " + limit.getCount();
					return StringUtil.format(template, new String[] { sqlBuilder.build(query.getStatement()),limitCondition });
				}
			} 
		}
	
		// Reached when there is no limit or when neither count nor offset is positive; the
		// statement is then built as it is.
		return sqlBuilder.build(query.getStatement());		
	}
	
	private String buildSelectList(ColumnList columns,
			SqlBuilder queryBuilder) throws Exception{
		// The outer SELECT can only refer to the columns of the wrapped query by their output
		// names, so each column is turned into a reference to its alias or its name.
		ColumnList destCols = new ColumnList<Column>(columns.size());
		for (int i = 0; i < columns.size(); i++) {
			Column currentColumn = (Column) columns.get(i);
			// A star column replaces everything collected so far, and the outer query then selects
			// every column.
			if (currentColumn instanceof StarColumn) {
				destCols.clear();
				destCols.add(new StarColumn());
				break;
			}else if(currentColumn instanceof RawColumn){//support raw column
				destCols.add(currentColumn);	
			}else if (currentColumn instanceof FunctionColumn
					|| currentColumn instanceof SubQueryColumn
					|| currentColumn instanceof ExpressionColumn) {
				if (currentColumn.hasAlias()) {
					destCols.add(new AliasColumn(currentColumn.getAlias()));
				} else{
					// A computed column has no usable name without an alias, so the query is
					// rejected instead of building an outer list that cannot refer to it.
					throw new DbException("RealDb",
							"The function column or sub-query column or expression column requires an alias when the query contains a limit or offset clause");
				}
			} else if (currentColumn.hasAlias()) {
				destCols.add(new AliasColumn(currentColumn.getAlias()));
			} else {
				destCols.add(new AliasColumn(currentColumn.getName()));
			}
		}
		return queryBuilder.buildColumns(destCols);
	}
	
	private String buildMergeSql(String targetTable, String sourceTable, List<String> colList, int[] pkCols) throws Exception {
		StringBuilder clause = new StringBuilder();
		StringBuilder changeCol = new StringBuilder();
		StringBuilder insertCol = new StringBuilder();
		StringBuilder insertVal = new StringBuilder();

		// Every column goes into the INSERT list and the VALUES list. Key columns also join the ON
		// condition, and all other columns join the UPDATE list. For columns ID, NAME and AGE with
		// key position 0, this gives ON (A.ID=B.ID) and UPDATE SET A.NAME=B.NAME,A.AGE=B.AGE, with
		// each name quoted.
		for(int i=0;i<colList.size();i++) {
			String col = colList.get(i);
			boolean find = false;
			
			if (insertCol.length()>0) {
				insertCol.append(",");
			}
			insertCol.append(quoteIdentifier(col));
			
			for(int j=0;j<pkCols.length;j++) {
				if (pkCols[j] == i) {					
					find = true;
					
					if (clause.length()>0) {
						clause.append(" AND ");
					}
					clause.append("A.").append(quoteIdentifier(col)).append("=B.").append(quoteIdentifier(col));
					break;
				}
			}
			
			if (!find) {
				if (changeCol.length()>0) {
					changeCol.append(",");
				}
				changeCol.append("A.").append(quoteIdentifier(col)).append("=B.").append(quoteIdentifier(col));
			} 
			
			if (insertVal.length()>0) {
				insertVal.append(",");
			}
			insertVal.append("B.").append(quoteIdentifier(col));
		}

		StringBuilder mergeSql = new StringBuilder();
		mergeSql.append("MERGE /*+ APPEND */ INTO ").append(targetTable).append(" A");
		mergeSql.append(" USING ").append(sourceTable).append(" B");
		mergeSql.append(" ON (").append(clause.toString()).append(")");
		// When every column is a key there is nothing to update, so the WHEN MATCHED clause is
		// left out.
		if (changeCol.length()>0) {
			mergeSql.append(" WHEN MATCHED THEN UPDATE SET ");
			mergeSql.append(changeCol.toString());
		}
		mergeSql.append(" WHEN NOT MATCHED THEN INSERT (");
		mergeSql.append(insertCol.toString()).append(")");
		mergeSql.append(" VALUES (").append(insertVal.toString()).append(")");
		return mergeSql.toString();
	}
	
	/**
     * Returns whether the given driver class name is
     * cdata.jdbc.oracleoci.OracleOciDriver.<br>
     * @return boolean
     * @param driver
     *            Name of Driver class
     */
	public static boolean isOracleOciDriver(String driver) {
		// A null or empty name returns false without a class name comparison.
		if (StringUtil.isEmpty(driver)) {
			return false;
		} else {
			return StringUtil.sameClassName(driver, 
					"cdata.jdbc.oracleoci.OracleOciDriver");
		}
	}
}
