/*
 * Adapts the generic JDBC dialect to Oracle by answering metadata requests for catalogs, schemas,
 * tables, columns, keys and procedures, partly through DatabaseMetaData and partly through queries
 * on the ALL_ and USER_ dictionary views, and by listing synonyms as tables. It also builds and
 * parses connection URLs, maps JDBC type codes in both directions, and renders limit and offset
 * through ROWNUM wrappers. Writes are bracketed by preWrite and postWrite, which share the
 * disabledIndexes list, so every preWrite must be matched by a postWrite for the same table.
 * Merges and temp tables share tempTables and tempTableCreated. initialize sets maxNameLength,
 * which every name lookup uses to truncate identifiers before it reaches the dictionary.
 */
package IxnoRa;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Most public lookups follow the same steps: normalize case when the dialect options ask for it,
 * truncate the table name to maxNameLength, and then query. A caller that passes a name longer
 * than the server limit still finds the table that was created under the truncated name.
 */
public class OracleDialect2
  extends JdbcDialect
{
  /**
   * First primary-key column of the table most recently passed to getColumns. readColumn compares
   * each column against it, so it is only valid between the getIdentityColumn call and readColumns
   * in the same getColumns call.
   */
  private String identityColumn;
  /**
   * Name handed to JdbcDriver.load in loadDriver; the URL and class name passed to loadDriver are
   * not used.
   */
  private String driverName;
  /**
   * Indexes and primary keys that preWrite disabled and that postWrite has not yet restored. One
   * entry is kept per index row, tagged with the shortened table name, so several tables can be
   * pending at once.
   */
  private Vector<IndexInfo> disabledIndexes = new Vector();
  /**
   * Shortened names of temp tables created by this dialect. The list stays null until the first
   * successful createTempTable call, so every reader checks for null first.
   */
  private List<String> tempTables = null;
  /**
   * Accepted prefixes that parseConnectionUrl checks before it parses anything.
   */
  private static final String[] URL_PREFIXES = { "jdbc:oracle:thin:" };
  /**
   * Set to true after the first successful createTempTable and never reset in this class. Together
   * with tempTables, it makes preWrite and postWrite skip temp tables.
   */
  private boolean tempTableCreated = false;
  
  /**
   * Stores the driver name that loadDriver later loads; the connection context goes to the base
   * dialect.
   */
  public OracleDialect2(ConnectionContext connectionContext, String driverName)
  {
    super(connectionContext);
    this.driverName = driverName;
  }
  
  @Override
  public ConnectionSpec getConnectionSpec()
  {
    // Both server and sid are marked required here, although buildConnectionUrl also accepts
    // servicename in place of sid, or a datasource.
    this.connectionSpec = super.getConnectionSpec();
    this.connectionSpec.requiredProperties = new String[] { "server", "sid" };
    this.connectionSpec.checkRequired = true;
    this.connectionSpec.enabled = true;
    return this.connectionSpec;
  }
  
  @Override
  public CatalogInfo[] getCatalogs()
    throws Exception
  {
    ensureConnected();
    
    // Oracle has no catalog level, so a single fixed catalog name is reported. getCatalogName and
    // the procedure and parameter variants return the same name to stay consistent with it.
    String catalog = "MainCatalog";
    trace("Invoking getCatalogs()", 5);
    trace("Single Catalog:" + catalog, 5);
    return new CatalogInfo[] { new CatalogInfo(catalog, null) };
  }
  
  @Override
  public SchemaInfo[] getSchemas(String catalog)
    throws Exception
  {
    ensureConnected();
    
    // Case is normalized before the catalog is passed on, so the metadata call and the trace both
    // see the normalized value.
    if (dialectOptions.isCaseNormalized()) {
      catalog = StringUtil.normalizeCase(catalog);
    }
    trace(StringUtil.format("Invoking getSchemas({0})", new String[] { catalog }), 
      5);
    
    DatabaseMetaData metaData = connection.getMetaData();
    ResultReader reader = new ResultReader(metaData.getSchemas(catalog, 
      null));
    
    return readSchemas(reader, catalog);
  }
  
  @Override
  public TableDetail[] getTableDetails(String catalog, String schema, String table)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    // The name is truncated first and normalized second. For example, with a limit of 30, a
    // 35-character mixed-case name is cut to 30 characters and then case-normalized, matching how
    // createTempTable derives stored names.
    table = truncateName(table, this.maxNameLength);
    if (dialectOptions.isCaseNormalized()) {
      table = StringUtil.normalizeCase(table);
    }
    return super.getTableDetails(catalog, schema, table);
  }
  
  @Override
  public ColumnInfo[] getColumns(String catalog, String schema, String table, String column)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    table = truncateName(table, this.maxNameLength);
    if (dialectOptions.isCaseNormalized()) {
      table = StringUtil.normalizeCase(table);
    }
    // Must run before readColumns, because readColumn marks the column whose name equals
    // identityColumn as identity. The lookup uses the name after truncation and normalization.
    this.identityColumn = getIdentityColumn(table);
    
    int maxLength = this.maxNameLength;
    // Truncates a second time with a guard on a positive limit. A maxNameLength of 0 or less
    // leaves the name alone here.
    if ((maxLength > 0) && (table != null) && (table.length() > maxLength)) {
      table = table.substring(0, maxLength);
    }
    trace(StringUtil.format("Invoking getColumns({0}, {1}, {2})", 
      new String[] { catalog, schema, table }), 2);
    
    // Passed to readColumns, which uses it as the autoIncrementColumns list for readColumn's
    // contains check.
    List autoIncrementColumns = getAutoIncrementColumns(catalog, schema, table);
    
    DatabaseMetaData metaData = connection.getMetaData();
    // The catalog argument is passed as null, so the lookup matches any catalog. Only the schema
    // and table patterns filter the rows.
    ResultReader reader = new ResultReader(metaData.getColumns(null, 
      schema, table, null));
    ColumnInfo[] columns = readColumns(reader, autoIncrementColumns, catalog, 
      schema, table);
    // An empty result usually means the name is a synonym rather than a table. getSynonymColumns
    // resolves the synonym and calls getColumns again on the target table.
    if ((columns == null) || (columns.length == 0)) {
      columns = getSynonymColumns(catalog, schema, table);
    }
    return columns;
  }
  
  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    table = truncateName(table, this.maxNameLength);
    if (dialectOptions.isCaseNormalized()) {
      table = StringUtil.normalizeCase(table);
    }
    // The query joins constraint columns to primary-key constraints ('P'). Results are ordered by
    // column name, not by key position; the position is still returned as key_seq.
    String sql = "SELECT NULL AS table_cat,\n       c.owner AS table_schem,\n       c.table_name,\n       c.column_name,\n       c.position AS key_seq,\n       c.constraint_name AS pk_name\nFROM all_cons_columns c, all_constraints k\nWHERE k.constraint_type = 'P'\n  AND k.table_name = :1\n  AND k.owner like :2 escape '/'\n  AND k.constraint_name = c.constraint_name \n  AND k.table_name = c.table_name \n  AND k.owner = c.owner \nORDER BY column_name\n";
    
    ParameterList parameters = new ParameterList();
    parameters.add(new Parameter("1", table));
    // A null schema becomes the pattern '%', so any owner matches. The LIKE uses '/' as its escape
    // character, so a schema containing '_' or '%' acts as a wildcard unless it is escaped with
    // '/'.
    parameters.add(new Parameter("2", schema == null ? "%" : 
      schema));
    
    ResultReader reader = executeQuery(sql, parameters);
    return readPrimaryKeys(reader, catalog, schema);
  }
  
  @Override
  public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    table = truncateName(table, this.maxNameLength);
    if (dialectOptions.isCaseNormalized()) {
      table = StringUtil.normalizeCase(table);
    }
    String primaryOwner = null;
    String primaryTable = null;
    String foreignOwner = null;
    String foreignTable = null;
    // Direction 2 treats the given table as the referenced (primary) side and returns the keys
    // that point at it. Any other value treats it as the referencing (foreign) side and returns
    // the keys it declares.
    if (direction == 2)
    {
      primaryOwner = schema;
      primaryTable = table;
    }
    else
    {
      foreignOwner = schema;
      foreignTable = table;
    }
    // Filters are appended only for the side chosen above, so at most two of :1 to :4 appear in
    // any one statement. delete_rule is decoded to DatabaseMetaData codes: cascade 0, set null 2,
    // anything else 1. Key columns are paired by matching positions in the two constraints, and
    // the sort key switches to the other side of the relation.
    String sql = "SELECT NULL AS pktable_cat,       p.owner as pktable_schem,       p.table_name as pktable_name,       pc.column_name as pkcolumn_name,       NULL as fktable_cat,       f.owner as fktable_schem,       f.table_name as fktable_name,       fc.column_name as fkcolumn_name,       fc.position as key_seq,       NULL as update_rule,       decode (f.delete_rule, 'CASCADE', 0, 'SET NULL', 2, 1) as delete_rule,       f.constraint_name as fk_name,       p.constraint_name as pk_name,       decode(f.deferrable,       'DEFERRABLE',5      ,'NOT DEFERRABLE',7      , 'DEFERRED', 6      ) deferrability       FROM all_cons_columns pc, all_constraints p,      all_cons_columns fc, all_constraints f WHERE 1 = 1" + ((primaryTable != null) ? "  AND p.table_name = :1" : "") + ((foreignTable != null) ? "  AND f.table_name = :2" : "") + ((primaryOwner != null) ? "  AND p.owner = :3" : "") + ((foreignOwner != null) ? "  AND f.owner = :4" : "") + "  AND f.constraint_type = 'R'" + "  AND p.owner = f.r_owner" + "  AND p.constraint_name = f.r_constraint_name" + "  AND p.constraint_type = 'P'" + "  AND pc.owner = p.owner" + "  AND pc.constraint_name = p.constraint_name" + "  AND pc.table_name = p.table_name" + "  AND fc.owner = f.owner" + "  AND fc.constraint_name = f.constraint_name" + "  AND fc.table_name = f.table_name" + "  AND fc.position = pc.position" + ((foreignTable == null) ? " ORDER BY fktable_schem, fktable_name, key_seq" : " ORDER BY pktable_schem, pktable_name, key_seq");
    
    ParameterList parameters = new ParameterList();
    // Parameters are added only for the placeholders that were put into the SQL above, so the
    // bound names always match the statement text.
    if (primaryTable != null) {
      parameters.add(new Parameter("1", primaryTable));
    }
    if (foreignTable != null) {
      parameters.add(new Parameter("2", foreignTable));
    }
    if (primaryOwner != null) {
      parameters.add(new Parameter("3", primaryOwner));
    }
    if (foreignOwner != null) {
      parameters.add(new Parameter("4", foreignOwner));
    }
    ResultReader reader = executeQuery(sql, parameters);
    return readForeignKeys(reader, catalog, schema);
  }
  
  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    trace(StringUtil.format("Invoking getProcedures({0}, {1})", new String[] { 
      catalog, schema }), 5);
    // The requested catalog is only traced. Rows are labelled with the fixed catalog name, and the
    // metadata call is made with a null catalog.
    String catalogName = "MainCatalog";
    
    DatabaseMetaData metaData = connection.getMetaData();
    // The procedure name is not passed to getProcedures, so every procedure in the schema is
    // fetched. The name is handed to readProcedures instead.
    ResultReader reader = new ResultReader(metaData.getProcedures(
      null, schema, null));
    
    return readProcedures(reader, catalogName, schema, procedure);
  }
  
  @Override
  public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedure)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
      // Unlike getProcedures, the procedure name is normalized here too, because it goes straight
      // into the metadata pattern.
      procedure = StringUtil.normalizeCase(procedure);
    }
    trace(StringUtil.format("Invoking getProcedureParameters({0}, {1}, {2})", 
      new String[] { catalog, schema, procedure }), 
      5);
    String catalogName = "MainCatalog";
    
    DatabaseMetaData metaData = connection.getMetaData();
    ResultReader reader = new ResultReader(metaData.getProcedureColumns(
      null, schema, procedure, null));
    
    return readProcedureParameters(reader, catalogName, schema, procedure);
  }
  
  @Override
  public ProcedureInfo[] getFunctions(String catalog, String schema, String function)
    throws Exception
  {
    return new ProcedureInfo[0];
  }
  
  @Override
  public ProcedureParameterInfo[] getFunctionParameters(String catalog, String schema, String function)
    throws Exception
  {
    return new ProcedureParameterInfo[0];
  }
  
  @Override
  public ExecutionResult execute(SqlCommand command, ParameterList parameters, int timeout)
    throws Exception
  {
    // For DROP TABLE statements, the temp table with that name is truncated before the drop runs.
    // truncateTempTable does nothing for names that are not in tempTables and only logs failures,
    // so the drop always proceeds.
    if (command.getParsedQuery().getRoot().getType() == StatementType.DROP)
    {
      StatementTarget target = command.getParsedQuery().getRoot().getTarget();
      if ((target != null) && (StringUtil.equalsIgnoreCase("TABLE", target.getObjectType()))) {
        truncateTempTable(target.getTable());
      }
    }
    return super.execute(command, parameters, timeout);
  }
  
  @Override
  public void merge(TableReference source, TableReference target, WriteOptions options)
    throws Exception
  {
    // supportsMerge comes from the base dialect. When it is false, nothing is read or written.
    if (!supportsMerge()) {
      throw new NotSupportedException(Messages.format("The merge operation is not supported in {0} data base.", 
        new Object[] { getDatabaseName() }));
    }
    // Column order and key flags come from the target table's own metadata, not from the source
    // table. The source is assumed to have the same column names.
    ColumnInfo[] columns = getColumns(target.getCatalog(), target.getSchema(), 
      target.getName(), null);
    ArrayList<String> columnNames = new ArrayList();
    ArrayList<Integer> keyIndexes = new ArrayList();
    for (int i = 0; i < columns.length; i++)
    {
      ColumnInfo column = columns[i];
      columnNames.add(column.getName());
      // Keys are recorded as positions in the columns array. buildMergeSql later matches them by
      // index, so the order of columnNames and the positions in keys must stay aligned.
      if (DialectHelper.isKeyColumn(column, options)) {
        keyIndexes.add(Integer.valueOf(i));
      }
    }
    int[] keys = new int[keyIndexes.size()];
    for (int j = 0; j < keys.length; j++) {
      keys[j] = keyIndexes.get(j).intValue();
    }
    String targetName = quoteTableName(shortenTableName(target, this.maxNameLength));
    String sql = buildMergeSql(targetName, quoteTableName(shortenTableName(source, this.maxNameLength)), columnNames, 
      keys);
    try
    {
      // preWrite may disable indexes and the primary key on the target. postWrite sits in the
      // finally block so that they are restored even when the MERGE throws.
      preWrite(target, options);
      QueryCommand command = new QueryCommand(new Query(sql, null, StatementType.UNKNOWN), 1);
      execute(command, null, 0);
    }
    finally
    {
      postWrite(target, options);
    }
    // Runs only when the merge succeeded; a failed merge leaves the source rows in place. It has
    // an effect only if the source is a temp table created by this dialect.
    truncateTempTable(source);
  }
  
  @Override
  public void mergeColumns(TableReference source, TableReference target, ColumnInfo[] columns, ColumnInfo[] keyColumns, WriteOptions options)
    throws Exception
  {
    // mergeColumns builds the same MERGE shape as buildMergeSql, but the caller supplies the
    // columns and keys. A column counts as a key when DialectHelper.indexOf finds its name in
    // keyColumns, with options.ignoreCase deciding case sensitivity.
    String sourceName = quoteTableName(shortenTableName(source, this.maxNameLength));
    String targetName = quoteTableName(shortenTableName(target, this.maxNameLength));
    StringBuilder onClause = new StringBuilder();
    StringBuilder updateClause = new StringBuilder();
    StringBuilder insertColumns = new StringBuilder();
    StringBuilder insertValues = new StringBuilder();
    for (ColumnInfo column : columns)
    {
      String name = column.getName();
      if (insertColumns.length() > 0) {
        insertColumns.append(",");
      }
      insertColumns.append(quoteIdentifier(name));
      // Every column, key or not, goes into the INSERT lists. Only non-key columns go into UPDATE
      // SET; key columns go into ON, which Oracle does not allow to be updated.
      boolean isKey = DialectHelper.indexOf(keyColumns, 
        name, options.ignoreCase) != -1;
      if (isKey)
      {
        if (onClause.length() > 0) {
          onClause.append(" AND ");
        }
        onClause.append("A.")
          .append(quoteIdentifier(name)).append("=B.")
          .append(quoteIdentifier(name));
      }
      else
      {
        if (updateClause.length() > 0) {
          updateClause.append(",");
        }
        updateClause.append("A.")
          .append(quoteIdentifier(name)).append("=B.")
          .append(quoteIdentifier(name));
      }
      if (insertValues.length() > 0) {
        insertValues.append(",");
      }
      insertValues.append("B.").append(quoteIdentifier(name));
    }
    // When every column is a key, the updateClause is empty and the WHEN MATCHED branch is left
    // out completely, because an empty SET list would not parse.
    String sql = "MERGE /*+ APPEND */ INTO " + targetName + " A USING " + sourceName + " B" + " ON (" + onClause.toString() + ")" + "" + (updateClause.length() > 0 ? new StringBuilder().append(" WHEN MATCHED THEN UPDATE SET ").append(updateClause.toString()).toString() : "") + " WHEN NOT MATCHED THEN INSERT (" + insertColumns.toString() + ")" + " VALUES (" + insertValues.toString() + ")";
    try
    {
      preWrite(target, options);
      QueryCommand command = new QueryCommand(new Query(sql, null, StatementType.UNKNOWN), 
        1);
      execute(command, null, 0);
    }
    finally
    {
      postWrite(target, options);
    }
    truncateTempTable(source);
  }
  
  @Override
  public void dropTable(TableReference table, boolean force)
    throws Exception
  {
    // The force flag is ignored. dropIfExists always truncates and then drops, and treats a
    // missing table as success.
    dropIfExists(table);
  }
  
  @Override
  public String getCheckConstraintsSql(boolean immediate)
    throws Exception
  {
    return "";
  }
  
  @Override
  public void postWrite(TableReference table, WriteOptions options)
  {
    // Index handling is opt-in through disableOracleIndexesOnInsert. The same check appears in
    // preWrite, so the two methods switch on and off together.
    if (!options.disableOracleIndexesOnInsert)
    {
      log(5, "Ignore PostWrite when DisableOracleIndexesOnInsert is set to false. ", 
        new Object[0]);
      return;
    }
    TableReference shortened = shortenTableName(table, this.maxNameLength);
    // Temp tables are skipped only after a temp table has been created. The name check uses the
    // shortened name, which is the form stored in tempTables.
    if ((this.tempTables != null) && (this.tempTables.contains(shortened.getName())) && (this.tempTableCreated))
    {
      log(5, "Ignore PostWrite when the '{0}' table is the temp table. ", new Object[] { shortened.getName() });
      
      return;
    }
    try
    {
      // indexes are rebuilt first, then the primary keys are enabled again
      for (int i = this.disabledIndexes.size() - 1; i >= 0; i--)
      {
        // The list is walked from the end so that remove(i) does not shift the entries still to be
        // visited. Entries for other tables are left for their own postWrite.
        IndexInfo index = this.disabledIndexes.get(i);
        if (StringUtil.areEqual(index.tableName, shortened.getName()))
        {
          if (!StringUtil.areEqual("P", index.constraintType))
          {
            log(5, "Enable the '{0}' index.", new Object[] { index.indexName });
            // ALTER INDEX ... REBUILD makes an index that preWrite marked UNUSABLE valid again.
            // The entry is removed only after the statement succeeds.
            String sql = "ALTER INDEX " + index.indexName + " REBUILD";
            QueryCommand command = new QueryCommand(
              new Query(sql, null, StatementType.UNKNOWN), 1);
            
            execute(command, null, 0);
            
            this.disabledIndexes.remove(i);
          }
        }
      }
      // The second pass handles primary keys ('P') only, after all plain indexes of the table have
      // been rebuilt.
      for (int i = this.disabledIndexes.size() - 1; i >= 0; i--)
      {
        IndexInfo index = this.disabledIndexes.get(i);
        if (StringUtil.areEqual(index.tableName, shortened.getName()))
        {
          if (StringUtil.areEqual("P", index.constraintType))
          {
            log(5, "Enable the '{0}' primary key. ", 
              new Object[] { index.constraintName });
            String sql = "ALTER TABLE " + quoteTableName(shortened) + 
              " ENABLE CONSTRAINT " + index.constraintName;
            QueryCommand command = new QueryCommand(
              new Query(sql, null, StatementType.UNKNOWN), 1);
            
            execute(command, null, 0);
            
            this.disabledIndexes.remove(i);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Failures are logged and raised, so the write reports them. Entries not yet restored stay in
      // disabledIndexes, and a later postWrite for the same table retries them.
      log(1, "Invoking postWrite is failed, ERROR: {0}", 
        new Object[] { StringUtil.getMessage(e) });
      throw Messages.error(getDatabaseName(), "Invoking postWrite is failed, ERROR: {0}", 
        new Object[] { StringUtil.getMessage(e) });
    }
  }
  
  @Override
  public void preWrite(TableReference table, WriteOptions options)
  {
    if (!options.disableOracleIndexesOnInsert)
    {
      log(5, "Ignore preWrite when DisableOracleIndexesOnInsert is set to false. ", 
        new Object[0]);
      return;
    }
    TableReference shortened = shortenTableName(table, this.maxNameLength);
    if ((this.tempTables != null) && (this.tempTables.contains(shortened.getName())) && (this.tempTableCreated))
    {
      log(5, "Ignore PreWrite when the '{0}' table is the temp table. ", new Object[] { shortened.getName() });
      
      return;
    }
    // Indexes are touched only in mode 1; in every other mode preWrite returns without changes.
    if (options.isMode(1))
    {
      StringBuilder builder = new StringBuilder();
      ParameterList parameters = new ParameterList();
      // Builds the WHERE clause from whichever parts are present. With schema SALES and name
      // ORDERS, it reads " i.TABLE_OWNER=:OWNER AND  i.TABLE_NAME=:TABLE_NAME". With only a name,
      // it reads " i.TABLE_NAME=:TABLE_NAME".
      if (!StringUtil.isEmpty(shortened.getSchema()))
      {
        builder.append(" i.TABLE_OWNER=:OWNER");
        parameters.add(new Parameter("OWNER", shortened.getSchema()));
      }
      if ((!StringUtil.isEmpty(shortened.getName())) && 
        (builder.length() > 0))
      {
        builder.append(" AND ");
        builder.append(" i.TABLE_NAME=:TABLE_NAME");
        parameters.add(new Parameter("TABLE_NAME", shortened.getName()));
      }
      else if ((!StringUtil.isEmpty(shortened.getName())) && 
        (builder.length() == 0))
      {
        builder.append(" i.TABLE_NAME=:TABLE_NAME");
        parameters.add(new Parameter("TABLE_NAME", shortened.getName()));
      }
      // ALL_INDEXES is left-joined to USER_CONSTRAINTS. A plain index has a null constraint type,
      // which getStringOrDefault turns into "", so it takes the UNUSABLE branch below.
      builder.insert(0, 
        "SELECT i.INDEX_NAME, c.CONSTRAINT_TYPE, c.CONSTRAINT_NAME FROM ALL_INDEXES i LEFT JOIN USER_CONSTRAINTS c ON i.INDEX_NAME=c.INDEX_NAME AND i.TABLE_OWNER=c.OWNER WHERE ");
      
      ResultReader reader = null;
      try
      {
        try
        {
          reader = executeQuery(builder.toString(), 
            parameters);
          while (reader.next())
          {
            IndexInfo index = new IndexInfo();
            // Entries are tagged with the shortened name rather than the index's own table,
            // because postWrite matches on the shortened name.
            index.tableName = shortened.getName();
            index.indexName = reader.getStringOrDefault("INDEX_NAME", "");
            
            index.constraintName = reader.getStringOrDefault("CONSTRAINT_NAME", "");
            
            index.constraintType = reader.getStringOrDefault("CONSTRAINT_TYPE", "");
            
            this.disabledIndexes.add(index);
          }
        }
        finally
        {
          // The reader is closed before any ALTER is issued, so the query's cursor is not held
          // open during the DDL.
          if (reader != null) {
            reader.close();
          }
        }
        // Walks the whole list, including entries left over from earlier calls for the same table.
        // Those are disabled again as well.
        for (int i = 0; i < this.disabledIndexes.size(); i++)
        {
          IndexInfo index = this.disabledIndexes.get(i);
          if (StringUtil.areEqual(index.tableName, shortened.getName())) {
            if (StringUtil.areEqual("P", index.constraintType))
            {
              log(5, "Disable the '{0}' primary key. ", 
                new Object[] { index.constraintName });
              
              // A primary key is disabled as a constraint rather than marked unusable. postWrite
              // later re-enables it with ENABLE CONSTRAINT.
              String sql = "ALTER TABLE " + quoteTableName(shortened) + " DISABLE CONSTRAINT " + index.constraintName;
              
              QueryCommand command = new QueryCommand(new Query(sql, 
                null, StatementType.UNKNOWN), 1);
              
              execute(command, null, 0);
            }
            else
            {
              log(5, "Disable the '{0}' index.", 
                new Object[] { index.indexName });
              
              String sql = "ALTER INDEX " + index.indexName + " UNUSABLE";
              
              QueryCommand command = new QueryCommand(new Query(sql, null, 
                StatementType.UNKNOWN), 1);
              
              execute(command, null, 0);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any failure is logged and not thrown. Indexes already disabled before the error stay in
        // disabledIndexes, so the paired postWrite still restores them.
        log(1, "Invoking preWrite is failed. ERROR: {0}", 
          new Object[] { StringUtil.getMessage(e) });
      }
    }
  }
  
  @Override
  public TableReference createTempTable(TableReference source, TableReference temp, boolean dropExisting, WriteOptions options)
    throws Exception
  {
    // Both names are unquoted, truncated and case-normalized in the same order as the metadata
    // lookups use. This makes the stored temp name match what later lookups produce.
    String sourceName = IdentifierUtil.unquote(source.getName(), this.dialectOptions);
    sourceName = truncateName(sourceName, this.maxNameLength);
    if (this.dialectOptions.isCaseNormalized()) {
      sourceName = StringUtil.normalizeCase(sourceName);
    }
    String schema = IdentifierUtil.unquote(source.getSchema(), this.dialectOptions);
    if (this.dialectOptions.isCaseNormalized()) {
      schema = StringUtil.normalizeCase(schema);
    }
    String tempName = IdentifierUtil.unquote(temp.getName(), this.dialectOptions);
    tempName = truncateName(tempName, this.maxNameLength);
    if (this.dialectOptions.isCaseNormalized()) {
      tempName = StringUtil.normalizeCase(tempName);
    }
    
    // The temp table takes the source's normalized schema but no catalog.
    TableReference tempTable = TableReference.builder(null, schema, tempName).build();
    if (dropExisting) {
      dropIfExists(tempTable);
    }
    try
    {
      // The original schema string is passed here, while the table name is the unquoted and
      // truncated one. getColumns normalizes both again.
      ColumnInfo[] columns = getColumns(source.getCatalog(), source.getSchema(), sourceName, 
        null);
      if ((columns == null) || (columns.length < 1)) {
        throw new Exception("Lack of the column information.");
      }
      // Creates the table from the source's column definitions, passing the "GLOBAL TEMPORARY" and
      // "PRESERVE" strings to DialectHelper.createTable.
      DialectHelper.createTable(this, tempTable, columns, "GLOBAL TEMPORARY", 
        "PRESERVE", options);
      
      this.tempTableCreated = true;
    }
    catch (Exception e)
    {
      // Every failure, including the missing-column case, is rethrown as one error that carries
      // the qualified temp name and the cause's message.
      throw Messages.error(getDatabaseName(), "Failed to create the temp table '{0}'. Error message: [{1}].", 
        new Object[] { tempTable == null ? "" : tempTable.getQualifiedName(), 
        StringUtil.getMessage(e) });
    }
    if (this.tempTables == null) {
      this.tempTables = new ArrayList();
    }
    // The name is recorded only after a successful create, so a failed create is never treated as
    // a temp table by preWrite, postWrite or truncateTempTable.
    this.tempTables.add(tempTable.getName());
    return tempTable;
  }
  
  @Override
  public String buildQuery(SelectQuery selectQuery)
    throws Exception
  {
    // The rewriter may change the query in place, for example using maxNameLength. renderQuery
    // then adds ROWNUM paging when a limit or offset is present.
    Query query = new Query(selectQuery);
    
    QueryRewriter rewriter = createQueryRewriter();
    if (rewriter != null) {
      rewriter.rewrite(query);
    }
    DefaultRenderOptions renderOptions = new DefaultRenderOptions();
    renderOptions.setDialectOptions(this.dialectOptions);
    return renderQuery(query, this.dialectOptions, renderOptions);
  }
  
  @Override
  protected TableEntry[] getTables(String catalog, String schema, String table, boolean includeViews)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
      table = StringUtil.normalizeCase(table);
    }
    // Tables and synonyms are listed separately and combined. Tables come first, then synonyms.
    // When there are no tables, the synonym array is returned as is, which may be empty.
    TableEntry[] tables = super.getTables(catalog, schema, 
      table, includeViews);
    TableEntry[] synonyms = getSynonyms(catalog, schema, 
      table);
    if ((tables != null) && (tables.length > 0))
    {
      if ((synonyms != null) && (synonyms.length > 0))
      {
        ArrayList<TableEntry> entries = new ArrayList();
        for (TableEntry entry : tables) {
          entries.add(entry);
        }
        for (TableEntry entry : synonyms) {
          entries.add(entry);
        }
        return entries.toArray(new TableEntry[entries.size()]);
      }
      return tables;
    }
    return synonyms;
  }
  
  @Override
  protected void initialize(boolean connected)
    throws Exception
  {
    super.initialize(connected);
    int maxLength;
    if (connected)
    {
      // getServerVersion needs a live connection, which is why the limit is set only when
      // connected.
      ServerVersion version = getServerVersion();
      // version 12.2 and later allow longer identifiers
      if (((version.major == 12) && (version.minor >= 2)) || (version.major > 12)) {
        maxLength = 128;
      } else {
        maxLength = 30;
      }
      // A configured tablenamemaxsize can lower the limit but never raise it. For example, on a
      // 19.x server, a value of 200 or -1 becomes 128, and 20 stays 20. On 11.x, the default is
      // 30.
      this.maxNameLength = StringUtil.toInt(
        getProperty("tablenamemaxsize"), maxLength);
      if ((this.maxNameLength > maxLength) || (this.maxNameLength == -1)) {
        this.maxNameLength = maxLength;
      }
      // Makes the session treat column lengths in DDL as characters rather than bytes, so
      // VARCHAR2(n) created later holds n characters.
      String sql = 
        "ALTER SESSION SET NLS_LENGTH_SEMANTICS = 'CHAR'";
      
      QueryCommand command = new QueryCommand(new Query(sql, null, StatementType.ALTERTABLE), 
        1);
      
      execute(command, new ParameterList(), 0);
    }
  }
  
  @Override
  public String getDatabaseName()
  {
    return "Oracle";
  }
  
  @Override
  protected JdbcDriver loadDriver(String url, String className, HashMap<String, String> properties)
    throws Exception
  {
    return JdbcDriver.load(driverName);
  }
  
  @Override
  protected QueryRewriter createQueryRewriter()
  {
    // The rewriter is created fresh on each call and receives the current maxNameLength, so it
    // reflects the value set by initialize.
    return new OracleQueryRewriter(this, this.maxNameLength, false, true);
  }
  
  @Override
  protected String getCatalogName(ResultReader reader)
    throws Exception
  {
    return "MainCatalog";
  }
  
  @Override
  protected String getProcedureCatalogName(ResultReader reader)
    throws Exception
  {
    return "MainCatalog";
  }
  
  @Override
  protected String getParameterCatalogName(ResultReader reader)
    throws Exception
  {
    return "MainCatalog";
  }
  
  @Override
  protected String buildConnectionUrl(HashMap<String, String> properties)
    throws Exception
  {
    // User and password are added to the URL itself as user/password. The key "userid" is used
    // when "user" is missing or empty.
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("jdbc:oracle:thin:");
    String user = properties.get("user");
    if ((user == null) || (user.length() <= 0)) {
      user = properties.get("userid");
    }
    if ((user != null) && (user.length() > 0)) {
      buffer.append(user);
    }
    String password = properties.get("password");
    if ((password != null) && (password.length() > 0)) {
      buffer.append("/").append(password);
    }
    String dataSource = properties.get("datasource");
    if ((dataSource != null) && (dataSource.length() > 0))
    {
      buffer.append("Data Source=").append(dataSource).append(
        ";");
    }
    else
    {
      // Without a datasource, server, protocol and port are all required. For example, user app,
      // password pw, server db1, protocol TCP, port 1521 and servicename svc give
      // jdbc:oracle:thin:app/pw@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=svc))).
      String server = properties.get("server");
      if ((server == null) || (server.length() <= 0)) {
        throw new DriverException("Oracle", 
          "To connect please provide a value for host.");
      }
      String protocol = properties.get("protocol");
      if ((protocol == null) || (protocol.length() <= 0)) {
        throw new DriverException("Oracle", 
          "To connect please provide a value for protocol.");
      }
      String port = properties.get("port");
      if ((port == null) || (port.length() <= 0)) {
        throw new DriverException("Oracle", 
          "To connect please provide a value for port.");
      }
      String serviceName = properties.get("servicename");
      String sid = properties.get("sid");
      if (((serviceName == null) || (serviceName.length() <= 0)) && ((sid == null) || 
        (sid.length() <= 0))) {
        throw new DriverException("Oracle", "To connect please provide a value for ServiceName or SID.");
      }
      String descriptor = "(DESCRIPTION=(ADDRESS=(PROTOCOL={0})(HOST={1})(PORT={2}))(CONNECT_DATA=({3})))";
      String connectData = "";
      // When both are given, servicename wins over sid.
      if ((serviceName != null) && (serviceName.length() > 0)) {
        connectData = "SERVICE_NAME=" + serviceName;
      } else {
        connectData = "SID=" + sid;
      }
      buffer.append("@");
      String address = StringUtil.format(descriptor, 
        new String[] { protocol, server, port, connectData });
      buffer.append(address);
    }
    String integratedSecurity = properties.get("integratedsecurity");
    // integrated security adds nothing to the URL
    if ((integratedSecurity != null) && (integratedSecurity.length() >= 0) && (StringUtil.toBoolean(integratedSecurity, false))) {}
    return buffer.toString();
  }
  
  @Override
  protected ColumnInfo readColumn(ResultReader reader, List<String> autoIncrementColumns, String catalog, String schema, String table)
    throws Exception
  {
    // DatabaseMetaData numbers columns from 1. The result here is zero-based, but a non-positive
    // value is kept as it is.
    int ordinal = reader.getInt("ORDINAL_POSITION");
    if (ordinal > 0) {
      ordinal--;
    }
    String catalogName = reader.getStringOrDefault("TABLE_CAT", catalog);
    
    String schemaName = reader.getStringOrDefault("TABLE_SCHEM", schema);
    
    String tableName = reader.getStringOrDefault("TABLE_NAME", table);
    String columnName = reader.getString("COLUMN_NAME");
    String typeName = reader.getString("TYPE_NAME");
    // -99 is the fallback code when DATA_TYPE is missing. It goes through mapDataType like any
    // other code.
    int dataType = reader.getIntOrDefault("DATA_TYPE", -99);
    int mappedType = mapDataType(dataType);
    // A missing COLUMN_SIZE defaults to 2000. The branches below then widen the size for certain
    // types. For type -104, a COLUMN_SIZE of 2 and DECIMAL_DIGITS of 6 give 2 + 6 + 11 = 19. For
    // type -103, a size of 2 becomes 6. A CLOB (2005) is treated as unbounded.
    int size = reader.getIntOrDefault("COLUMN_SIZE", 2000);
    if (dataType == Types.CLOB) {
      size = Integer.MAX_VALUE;
    } else if (dataType == -104) {
      size = size + reader.getInt("DECIMAL_DIGITS") + 11;
    } else if (dataType == -103) {
      size += 4;
    }
    String searchability = getSearchability(dataType, "");
    
    // The properties list holds key/value pairs in alternating order: the native type name, then
    // searchability.
    ArrayList<String> properties = new ArrayList();
    properties.add("SystemDataType");
    properties.add(typeName);
    
    properties.add("isSearchable");
    properties.add(searchability);
    
    boolean generated = StringUtil.toBoolean(reader.getString("IS_GENERATEDCOLUMN"), 
      false);
    // Identity status comes from the identityColumn field set by getColumns, not from the result
    // set. Comparing with a null identityColumn simply matches nothing, unless columnName is also
    // null.
    Boolean isIdentity = StringUtil.areEqual(columnName, this.identityColumn);
    
    // Nullability uses IS_NULLABLE when it parses as a boolean. Otherwise it falls back to
    // NULLABLE == 1, the DatabaseMetaData code for a nullable column. DECIMAL_DIGITS defaults to
    // -127 when absent.
    return new ColumnInfo(ordinal, catalogName, schemaName, tableName, columnName, mappedType, 0, size, 
      TypeSizes.getPrecision(mappedType, size), reader.getIntOrDefault(
      "DECIMAL_DIGITS", -127), generated, true, false, 
      StringUtil.toBoolean(reader.getString("IS_NULLABLE"), 
      reader.getInt("NULLABLE") == 1), reader
      .getBoolean("ISREADONLY"), 
      autoIncrementColumns.contains(columnName), isIdentity.booleanValue(), reader
      .getString("REMARKS"), null, properties);
  }
  
  private String getIdentityColumn(String table)
    throws Exception
  {
    // Matches on the table name alone, for any owner. It returns the lowest-position column of the
    // primary key, or null when the table has none.
    String sql = "SELECT cols.column_name, cols.position\nFROM all_constraints cons, all_cons_columns cols\nWHERE cols.table_name = :1\nAND cons.constraint_type = 'P'\nAND cons.constraint_name = cols.constraint_name\nAND cons.owner = cols.owner\nORDER BY cols.table_name, cols.position";
    ParameterList parameters = new ParameterList();
    parameters.add(new Parameter("1", table));
    
    ResultReader reader = null;
    try
    {
      reader = executeQuery(sql, parameters);
      if (reader.next()) {
        return reader.getString("column_name");
      }
      return null;
    }
    catch (Exception e)
    {
      // Any failure is wrapped with the message text, so callers such as getColumns fail as a
      // whole instead of continuing without an identity column.
      throw new DriverException("GetIdentityColumn", ErrorUtil.getMessage(e), e);
    }
    finally
    {
      if (reader != null) {
        reader.close();
      }
    }
  }
  
  @Override
  protected int mapDataType(int type)
  {
    // Oracle DATE carries a time of day, so DATE (91) is reported as TIMESTAMP (93). Types -101
    // and -102 are reported as TIMESTAMP too.
    if (type == Types.DATE) {
      return Types.TIMESTAMP;
    }
    if (type == -101) {
      return Types.TIMESTAMP;
    }
    if (type == -102) {
      return Types.TIMESTAMP;
    }
    // Types -103 and -104 are reported as VARCHAR (12). This matches the widened display sizes
    // that readColumn and readResultColumns compute for them.
    if (type == -103) {
      return Types.VARCHAR;
    }
    if (type == -104) {
      return Types.VARCHAR;
    }
    // NUMERIC (2) and FLOAT (6) both become DECIMAL (3), because Oracle stores them as NUMBER. All
    // other codes fall through to the base mapping.
    if (type == Types.NUMERIC) {
      return Types.DECIMAL;
    }
    if (type == Types.FLOAT) {
      return Types.DECIMAL;
    }
    return super.mapDataType(type);
  }
  
  @Override
  protected int mapParameterType(int type)
  {
    switch (type)
    {
    // BOOLEAN (16) parameters are bound as INTEGER (4), matching convertValue, which turns Boolean
    // values into 1 or 0.
    case Types.BOOLEAN: 
      return Types.INTEGER;
    }
    return type;
  }
  
  @Override
  public Object convertValue(Object value, int type, int subType)
    throws Exception
  {
    if (type == Types.TIMESTAMP)
    {
      // Timestamp strings are parsed here. Values of any other Java type fall through to the base
      // conversion.
      if ((value instanceof String)) {
        return DateTimeValue.parse((String)value).toTimestamp();
      }
    }
    else if (type == Types.BOOLEAN)
    {
      if ((value instanceof Boolean)) {
        return Integer.valueOf(((Boolean)value).booleanValue() ? 1 : 0);
      }
    }
    else if (type == 66647) {
      return value == null ? null : value.toString();
    }
    return super.convertValue(value, type, subType);
  }
  
  @Override
  protected Object readValue(ResultSet resultSet, int index, int type)
    throws Exception
  {
    // TIMESTAMP columns are read through the overload that applies this.timeZone. All other types
    // use the base reader.
    if (type == Types.TIMESTAMP) {
      return readValue(resultSet, index, this.timeZone);
    }
    try
    {
      return super.readValue(resultSet, index, type);
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  @Override
  public DialectOptions createDialectOptions()
    throws Exception
  {
    DialectOptions options = super.createDialectOptions();
    // Unless configured otherwise, identifiers are treated as stored in upper case and not in
    // lower case.
    options.setStoresLowerCaseIdentifiers(StringUtil.toBoolean(getProperty("storeslowercaseidentifiers"), false));
    
    options.setStoresUpperCaseIdentifiers(StringUtil.toBoolean(getProperty("storesuppercaseidentifiers"), true));
    
    return options;
  }
  
  @Override
  protected TypeResolver createTypeResolver()
  {
    // Replaces the default type resolver with CharColumnLimit, which changes size limits for wide
    // character columns.
    return new CharColumnLimit(this, context.getLogger());
  }
  
  @Override
  protected String buildMaxValueQuery(String column, String catalog, String schema, String table)
    throws Exception
  {
    TableReference tableReference = TableReference.builder(catalog, schema, 
      table).build();
    // The table name is case-normalized after quoting. The column is wrapped in double quotes by
    // hand and is also used as the result alias. For example, column id under upper-case
    // normalization gives SELECT MAX("ID") AS "ID" FROM plus the quoted table.
    String tableName = quoteTableName(tableReference);
    if (dialectOptions.isCaseNormalized()) {
      tableName = StringUtil.normalizeCase(tableName);
    }
    String columnName = column;
    if (dialectOptions.isCaseNormalized()) {
      columnName = StringUtil.normalizeCase(columnName);
    }
    return 
      StringUtil.format("SELECT MAX(\"{0}\") AS \"{1}\" FROM {2}", new String[] { columnName, columnName, tableName });
  }
  
  @Override
  protected Vector getTypeMappings()
  {
    // Each entry maps a JDBC type code (java.sql.Types where standard) to the Oracle type used
    // when creating columns. VARCHAR has two entries: VARCHAR2 up to 4000 and CLOB above that.
    Vector mappings = new Vector();
    
    TypeMapping mapping = new TypeMapping();
    mapping.nativeType = "VARCHAR2";
    mapping.sqlType = Types.VARCHAR;
    mapping.maxSize = 4000;
    mapping.createFormat = "VARCHAR2({0})";
    mapping.sizeParameter = "length";
    mapping.typeKey = "VARCHAR";
    mapping.fixedSize = false;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "CLOB";
    mapping.sqlType = Types.VARCHAR;
    mapping.maxSize = Integer.MAX_VALUE;
    mapping.createFormat = "CLOB";
    mapping.sizeParameter = null;
    mapping.typeKey = "VARCHAR";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // CHAR maps to CHAR up to 255. The next entry maps CHAR with a VARCHAR base to VARCHAR2 with
    // no upper size.
    mapping = new TypeMapping();
    mapping.nativeType = "CHAR";
    mapping.sqlType = Types.CHAR;
    mapping.maxSize = 255;
    mapping.createFormat = "CHAR({0})";
    mapping.sizeParameter = "length";
    mapping.typeKey = "CHAR";
    mapping.fixedSize = false;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "VARCHAR2";
    mapping.baseSqlType = Types.VARCHAR;
    mapping.sqlType = Types.CHAR;
    mapping.maxSize = Integer.MAX_VALUE;
    mapping.createFormat = "VARCHAR2({0})";
    mapping.sizeParameter = "length";
    mapping.typeKey = "CHAR";
    mapping.fixedSize = false;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // BOOLEAN (16) is stored as NUMBER under the BIT key, matching the 1/0 conversion in
    // convertValue.
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.baseSqlType = Types.DECIMAL;
    mapping.sqlType = Types.BOOLEAN;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "BIT";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // BINARY and VARBINARY both become BLOB, with no size in the create format.
    mapping = new TypeMapping();
    mapping.nativeType = "BLOB";
    mapping.sqlType = Types.BINARY;
    mapping.maxSize = Integer.MAX_VALUE;
    mapping.createFormat = "BLOB";
    mapping.sizeParameter = null;
    mapping.typeKey = "BINARY";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "BLOB";
    mapping.sqlType = Types.VARBINARY;
    mapping.maxSize = Integer.MAX_VALUE;
    mapping.createFormat = "BLOB";
    mapping.sizeParameter = null;
    mapping.typeKey = "VARBINARY";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // All integer and floating types, and DECIMAL, become plain NUMBER with no precision in the
    // create format.
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.BIGINT;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "BIGINT";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.INTEGER;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "INTEGER";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.SMALLINT;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "SMALLINT";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.FLOAT;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "FLOAT";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.DOUBLE;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "DOUBLE";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "NUMBER";
    mapping.sqlType = Types.DECIMAL;
    mapping.maxSize = 38;
    mapping.createFormat = "NUMBER";
    mapping.sizeParameter = null;
    mapping.typeKey = "DECIMAL";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "DATE";
    mapping.sqlType = Types.DATE;
    mapping.maxSize = 7;
    mapping.createFormat = "DATE";
    mapping.sizeParameter = null;
    mapping.typeKey = "DATE";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // TIME (92) has no separate Oracle type here and is created as TIMESTAMP.
    mapping = new TypeMapping();
    mapping.nativeType = "TIMESTAMP";
    mapping.sqlType = Types.TIME;
    mapping.maxSize = 11;
    mapping.createFormat = "TIMESTAMP";
    mapping.sizeParameter = null;
    mapping.typeKey = "TIME";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    mapping = new TypeMapping();
    mapping.nativeType = "TIMESTAMP";
    mapping.sqlType = Types.TIMESTAMP;
    mapping.maxSize = 11;
    mapping.createFormat = "TIMESTAMP";
    mapping.sizeParameter = null;
    mapping.typeKey = "TIMESTAMP";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // The UUID entry uses the code 66647 and is stored as a 36-character VARCHAR2. It is marked
    // not selectable.
    mapping = new TypeMapping();
    mapping.nativeType = "VARCHAR2(36)";
    mapping.sqlType = 66647;
    mapping.baseSqlType = Types.VARCHAR;
    mapping.maxSize = 36;
    mapping.createFormat = "VARCHAR2({0})";
    mapping.sizeParameter = null;
    mapping.typeKey = "UUID";
    mapping.fixedSize = false;
    mapping.selectable = false;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    // TIMESTAMP WITH TIME ZONE is registered under code 132184, with TIMESTAMP (93) as its base
    // type.
    mapping = new TypeMapping();
    mapping.nativeType = "TIMESTAMP WITH TIME ZONE";
    mapping.sqlType = 132184;
    mapping.baseSqlType = Types.TIMESTAMP;
    mapping.maxSize = 11;
    mapping.createFormat = "TIMESTAMP WITH TIME ZONE";
    mapping.sizeParameter = null;
    mapping.typeKey = "TIMESTAMP_TZ";
    mapping.fixedSize = true;
    mapping.selectable = true;
    mapping.prefix = null;
    mapping.suffix = null;
    mappings.add(mapping);
    
    return mappings;
  }
  
  @Override
  public Integer[] orderColumns(ColumnInfo[] tableColumns, ColumnInfo[] dataColumns, WriteOptions options)
    throws Exception
  {
    // On servers with a major version above 11, the base ordering applies. The reordering below
    // runs only for 11 and earlier.
    if (getServerVersion().major > 11) {
      return super.orderColumns(tableColumns, dataColumns, 
        options);
    }
    // long character and binary columns are placed after the others
    Integer[] order = new Integer[dataColumns.length];
    // Holds indexes into dataColumns. A column is long when it is VARCHAR or CHAR larger than
    // 4000, or when it is BINARY (-2). Everything else is short.
    Vector<Integer> longColumns = new Vector();
    Vector<Integer> shortColumns = new Vector();
    
    // With option 4, the key column named in options.keyColumn is left out, and all long columns
    // are dropped from the order as well.
    boolean skipKeyColumn = options.hasOption(4);
    for (int i = 0; i < dataColumns.length; i++)
    {
      ColumnInfo dataColumn = dataColumns[i];
      
      int index = DialectHelper.indexOf(tableColumns, 
        dataColumn.getName(), options.ignoreCase);
      // Data columns that do not exist in the table are skipped. Their slots end up as -1 at the
      // end.
      if (index != -1)
      {
        ColumnInfo tableColumn = tableColumns[index];
        
        boolean include = true;
        if ((skipKeyColumn) && (options.keyColumn != null) && 
          (StringUtil.areEqual(options.keyColumn, dataColumn.getName()))) {
          include = false;
        }
        if (include) {
          if ((((tableColumn.getDataType() != Types.VARCHAR) && 
            (tableColumn.getDataType() != Types.CHAR)) || (tableColumn.getSize() <= 4000)) && 
            (tableColumn.getDataType() != Types.BINARY)) {
            shortColumns.add(Integer.valueOf(i));
          } else {
            longColumns.add(Integer.valueOf(i));
          }
        }
      }
    }
    // For example, data columns [A VARCHAR(100), B VARCHAR(5000), C INTEGER] give [0, 2, 1]. With
    // option 4 and no matching key column, they give [0, 2, -1].
    int position = 0;
    for (int i = 0; i < shortColumns.size(); i++)
    {
      order[position] = shortColumns.get(i);
      position++;
    }
    if (!options.hasOption(4)) {
      for (int i = 0; i < longColumns.size(); i++)
      {
        order[position] = longColumns.get(i);
        position++;
      }
    }
    for (; position < order.length; position++) {
      order[position] = Integer.valueOf(-1);
    }
    return order;
  }
  
  @Override
  protected List<ResultColumn> readResultColumns(ResultSet resultSet, SelectQuery query)
    throws Exception
  {
    ArrayList<ResultColumn> columns = new ArrayList();
    
    ResultSetMetaData metaData = resultSet.getMetaData();
    
    int columnCount = resultSet.getMetaData().getColumnCount();
    for (int i = 0; i < columnCount; i++)
    {
      int column = i + 1;
      String catalog = null;
      // A driver error from getCatalogName is ignored and leaves catalog null, so reading the
      // result shape never fails on it.
      try
      {
        catalog = metaData.getCatalogName(column);
      }
      catch (Throwable e) {}
      String schema = metaData.getSchemaName(column);
      String tableName = null;
      String tableAlias = null;
      // Table names come from the parsed query only when it has exactly as many select items as
      // the result has columns. Otherwise position i might point at the wrong item.
      if ((query != null) && (query.getColumns() != null) && (query.getColumns().size() == columnCount))
      {
        TableReference table = getColumnTable(query, i);
        if (table != null)
        {
          tableName = table.getName();
          tableAlias = table.getAlias();
        }
      }
      if (tableName == null)
      {
        // Falls back to the driver's table name, or "" when it has none. The alias is set to the
        // same value.
        tableName = metaData.getTableName(column) == null ? "" : metaData.getTableName(column);
        
        tableAlias = tableName;
      }
      String label = metaData.getColumnLabel(column);
      
      boolean caseSensitive = false;
      
      int displaySize = metaData.getColumnDisplaySize(column);
      
      int mappedType = mapDataType(metaData.getColumnType(column));
      
      int columnType = metaData.getColumnType(column);
      String typeName = metaData.getColumnTypeName(column);
      // Columns whose type name is uniqueidentifier or UUID are reported as the UUID code 66647.
      // Their display size is left as the driver reported it.
      if ((!StringUtil.areEqual("uniqueidentifier", metaData.getColumnTypeName(column))) && 
        (!StringUtil.areEqual("UUID", metaData.getColumnTypeName(column))))
      {
        if (columnType == -104) {
          // This mirrors readColumn's widening, but it uses precision and scale from the result
          // metadata. For example, precision 2 and scale 6 give 19 for type -104.
          displaySize = metaData.getPrecision(column) + 
            metaData.getScale(column) + 11;
        } else if (columnType == -103) {
          displaySize = metaData.getPrecision(column) + 4;
        }
      }
      else
      {
        typeName = "UUID";
        mappedType = 66647;
      }
      ArrayList<String> properties = new ArrayList();
      properties.add("SystemDataType");
      properties.add(typeName);
      properties.add("RealDbExtendDataType");
      properties.add(getExtendedType(typeName, mappedType) + "");
      // Nullable is true unless the driver reports columnNoNulls (0), so an unknown nullability
      // counts as nullable.
      ResultColumn resultColumn = new ResultColumn(column - 1, catalog, schema, tableName, tableAlias, label, label, 
        mappedType, 0, displaySize, metaData
        .getPrecision(column), metaData
        .getScale(column), false, false, false, 
        metaData.isNullable(column) != 0, metaData
        .isReadOnly(column), caseSensitive, metaData
        .isAutoIncrement(column), null, null, properties);
      
      columns.add(resultColumn);
    }
    return columns;
  }
  
  @Override
  protected Hashtable parseConnectionUrl(String url)
    throws Exception
  {
    checkUrlPrefix(url, URL_PREFIXES);
    
    Hashtable properties = new Hashtable();
    
    // Only the text after '@' is parsed. Credentials before it are ignored, and a URL with no '@'
    // or nothing after it yields an empty table.
    int at = url.indexOf('@');
    if ((at == -1) || 
      (at + 1 >= url.length())) {
      return properties;
    }
    String address = url.substring(at + 1);
    // For example, host:1521:ORCL gives server host, port 1521 and sid ORCL. host:1521/XE gives
    // port 1521 and sid XE, and host:1521/ gives sid "".
    String[] parts = StringUtil.split(address, true, ":");
    if (parts.length >= 1) {
      properties.put("server", parts[0]);
    }
    if (parts.length >= 2)
    {
      int slash = parts[1].indexOf("/");
      if (slash == -1)
      {
        properties.put("port", parts[1]);
      }
      else
      {
        String port = parts[1].substring(0, slash);
        String sid = slash + 1 >= parts[1].length() ? "" : 
          parts[1].substring(slash + 1);
        
        properties.put("port", port);
        properties.put("sid", sid);
      }
    }
    // A third colon-separated part is used as the sid only when the slash form has not already set
    // one.
    if ((parts.length >= 3) && (!properties.containsKey("sid"))) {
      properties.put("sid", parts[2]);
    }
    return properties;
  }
  
  @Override
  protected PrimaryKeyInfo readPrimaryKey(ResultReader reader, String catalog, String schema)
    throws Exception
  {
    // Column names match the upper-case aliases in getPrimaryKeys' SQL. The catalog is always the
    // fixed name from getCatalogName.
    return new PrimaryKeyInfo(reader.getShort("KEY_SEQ"), 
      reader.getString("PK_NAME"), 
      getCatalogName(reader), reader
      .getString("TABLE_SCHEM"), reader
      .getString("TABLE_NAME"), reader
      .getString("COLUMN_NAME"), null);
  }
  
  @Override
  protected ForeignKeyInfo readForeignKey(ResultReader reader, String catalog, String schema)
    throws Exception
  {
    // The same fixed catalog is used for both sides. Update rule and delete rule are selected by
    // the SQL in getForeignKeys but not read here.
    return new ForeignKeyInfo(reader.getShort("KEY_SEQ"), 
      getCatalogName(reader), reader
      .getString("PKTABLE_SCHEM"), reader
      .getString("PKTABLE_NAME"), reader
      .getString("PKCOLUMN_NAME"), 
      getCatalogName(reader), reader
      .getString("FKTABLE_SCHEM"), reader
      .getString("FKTABLE_NAME"), reader
      .getString("FKCOLUMN_NAME"), reader
      .getString("PK_NAME"), reader
      .getString("FK_NAME"), reader
      .getInt("DEFERRABILITY"), null);
  }
  
  /**
   * Runs TRUNCATE and then DROP inside one anonymous PL/SQL block, so the existence check and the
   * drop happen in a single round trip. Any error other than the one already noted is re-raised to
   * the caller.
   */
  private void dropIfExists(TableReference table)
    throws Exception
  {
    // ORA-00942 (table does not exist) is ignored
    String sql = StringUtil.format(
      "BEGIN\n  EXECUTE IMMEDIATE 'TRUNCATE TABLE {0}';" + 
      "  EXECUTE IMMEDIATE 'DROP TABLE {0}';\n" + 
      "  EXCEPTION\n  WHEN OTHERS THEN\n" + 
      "  IF SQLCODE != -942 THEN\n" + 
      "    RAISE;\n  END IF;\nEND;", new String[] { quoteTableName(table) });
    
    QueryCommand command = new QueryCommand(new Query(sql, null, StatementType.UNKNOWN), 1);
    
    execute(command, new ParameterList(), 0);
  }
  
  private void truncateTempTable(TableReference table)
    throws Exception
  {
    // Both the name tested against tempTables and the statement use the shortened name.
    String name = quoteTableName(shortenTableName(table, this.maxNameLength));
    if ((this.tempTables != null) && (this.tempTables.contains(shortenTableName(table, this.maxNameLength).getName()))) {
      try
      {
        QueryCommand command = new QueryCommand(new Query("TRUNCATE TABLE " + name, 
          null, StatementType.UNKNOWN), 1);
        
        execute(command, null, 0);
      }
      catch (Exception e)
      {
        // Truncate failures are only logged, so callers such as merge and execute carry on.
        log(1, "Truncating table is failed, ERROR: {0}", new Object[] {
          StringUtil.getMessage(e) });
      }
    }
  }
  
  private String buildMergeSql(String targetName, String sourceName, List<String> columnNames, int[] keyIndexes)
    throws Exception
  {
    StringBuilder onClause = new StringBuilder();
    StringBuilder updateClause = new StringBuilder();
    StringBuilder insertColumns = new StringBuilder();
    StringBuilder insertValues = new StringBuilder();
    for (int i = 0; i < columnNames.size(); i++)
    {
      String name = columnNames.get(i);
      if (insertColumns.length() > 0) {
        insertColumns.append(",");
      }
      insertColumns.append(quoteIdentifier(name));
      boolean isKey = false;
      // Linear scan of the key positions. Duplicate positions in keyIndexes do not add the column
      // twice, because the loop breaks at the first match.
      for (int keyIndex : keyIndexes) {
        if (keyIndex == i)
        {
          isKey = true;
          if (onClause.length() > 0) {
            onClause.append(" AND ");
          }
          onClause.append("A.")
            .append(quoteIdentifier(name)).append("=B.")
            .append(quoteIdentifier(name));
          break;
        }
      }
      if (!isKey)
      {
        if (updateClause.length() > 0) {
          updateClause.append(",");
        }
        updateClause.append("A.")
          .append(quoteIdentifier(name)).append("=B.")
          .append(quoteIdentifier(name));
      }
      if (insertValues.length() > 0) {
        insertValues.append(",");
      }
      insertValues.append("B.").append(quoteIdentifier(name));
    }
    return "MERGE /*+ APPEND */ INTO " + targetName + " A USING " + sourceName + " B" + " ON (" + onClause.toString() + ")" + "" + (updateClause.length() > 0 ? new StringBuilder().append(" WHEN MATCHED THEN UPDATE SET ").append(updateClause.toString()).toString() : "") + " WHEN NOT MATCHED THEN INSERT (" + insertColumns.toString() + ")" + " VALUES (" + insertValues.toString() + ")";
  }
  
  private String renderQuery(Query query, DialectOptions options, RenderOptions renderOptions)
    throws Exception
  {
    SelectClause select = query.getSelect();
    
    SqlRenderer renderer = SqlRenderer.create(renderOptions);
    renderer.setDialectOptions(options);
    if (select != null)
    {
      // limit and offset are emulated with ROWNUM
      String template = 
        "SELECT {0} FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM ({1}) \"SQL\" ) WHERE \"ROW_NUMBER\" {2}";
      String condition;
      // Rows are numbered in an inner query and filtered in an outer one. For example, limit 10
      // and offset 20 give "ROW_NUMBER" > 20 and "ROW_NUMBER" <= 30, which returns rows 21 to 30.
      if ((select.getLimit() > 0) && (select.getOffset() > 0))
      {
        condition = "> " + select.getOffset() + " and \"ROW_NUMBER\" <= " + (select
          .getLimit() + select.getOffset());
        
        // The outer SELECT lists the inner columns by name through renderSelectColumns, so the
        // helper ROW_NUMBER column does not appear in the result.
        return 
          StringUtil.format(template, new String[] { renderSelectColumns(select.getColumns(), renderer), renderer.render(query.getStatement()), condition });
      }
      if ((select.getLimit() > 0) || (select.getOffset() > 0))
      {
        if (select.getOffset() > 0)
        {
          condition = "> " + select.getOffset();
          return 
            StringUtil.format(template, new String[] { renderSelectColumns(select.getColumns(), renderer), renderer.render(query.getStatement()), condition });
        }
        if (select.getLimit() > 0)
        {
          // With a limit only, ROWNUM is filtered directly, because no rows need skipping. For
          // example, limit 10 gives WHERE ROWNUM <= 10, and no column list is needed.
          template = "SELECT * FROM ( SELECT \"SQL\".* FROM ({0}) \"SQL\" ) WHERE ROWNUM {1}";
          
          condition = "<= " + select.getLimit();
          return 
            StringUtil.format(template, new String[] { renderer.render(query.getStatement()), condition });
        }
        return template;
      }
    }
    // With no select clause, or with neither a limit nor an offset, the statement is rendered
    // unchanged.
    return renderer.render(query.getStatement());
  }
  
  private TableEntry[] getSynonyms(String catalog, String schema, String synonym)
    throws Exception
  {
    ensureConnected();
    if (dialectOptions.isCaseNormalized()) {
      schema = StringUtil.normalizeCase(schema);
    }
    // The synonym name gets the same truncation and normalization as table names. An empty name
    // stays empty and leaves SYNONYM_NAME out of the filter.
    if (!StringUtil.isEmpty(synonym))
    {
      String truncated = truncateName(synonym, this.maxNameLength);
      synonym = dialectOptions.isCaseNormalized() ? StringUtil.normalizeCase(truncated) : truncated;
    }
    trace(StringUtil.format("Invoking getSynonyms({0}, {1})", new String[] {
      catalog, schema }), 5);
    
    ParameterList parameters = new ParameterList();
    StringBuilder builder = new StringBuilder();
    builder.append("SELECT * FROM ALL_SYNONYMS");
    // Adds a filter for each part that is present. With neither a schema nor a name, every row of
    // ALL_SYNONYMS is read.
    if ((!StringUtil.isEmpty(synonym)) && 
      (!StringUtil.isEmpty(schema)))
    {
      builder.append(" WHERE OWNER = :OWNER AND SYNONYM_NAME = :SYNONYM_NAME");
      
      parameters.add(new Parameter("OWNER", schema));
      parameters.add(new Parameter("SYNONYM_NAME", synonym));
    }
    else if (!StringUtil.isEmpty(schema))
    {
      builder.append(" WHERE OWNER = :OWNER");
      parameters.add(new Parameter("OWNER", schema));
    }
    else if (!StringUtil.isEmpty(synonym))
    {
      builder.append(" WHERE SYNONYM_NAME = :SYNONYM_NAME");
      
      parameters.add(new Parameter("SYNONYM_NAME", synonym));
    }
    ResultReader reader = executeQuery(builder.toString(), parameters);
    
    ArrayList<TableEntry> synonyms = new ArrayList();
    try
    {
      while (reader.next())
      {
        String synonymName = reader.getString("SYNONYM_NAME");
        
        String owner = reader.getString("OWNER");
        
        String tableName = reader.getString("TABLE_NAME");
        
        String tableOwner = reader.getString("TABLE_OWNER");
        // Rows with a null TABLE_OWNER are skipped. Kept rows record the target table and schema
        // in properties, which getSynonymColumns reads back.
        if (tableOwner != null)
        {
          ArrayList<String> properties = new ArrayList(4);
          properties.add("SynonymTableName");
          properties.add(tableName);
          properties.add("SynonymTableSchema");
          properties.add(tableOwner);
          
          // The entry uses the synonym's own owner and name, with object type SYNONYM, so callers
          // see it next to ordinary tables.
          TableEntry entry = new TableEntry(getCatalogName(reader), owner, synonymName, "SYNONYM", null, null, false, properties);
          
          synonyms.add(entry);
        }
      }
    }
    finally
    {
      reader.close();
    }
    return synonyms.toArray(new TableEntry[synonyms.size()]);
  }
  
  private ColumnInfo[] getSynonymColumns(String catalog, String schema, String table)
    throws Exception
  {
    ensureConnected();
    
    if (dialectOptions.isCaseNormalized())
    {
      catalog = StringUtil.normalizeCase(catalog);
      schema = StringUtil.normalizeCase(schema);
    }
    String truncated = truncateName(table, this.maxNameLength);
    table = dialectOptions.isCaseNormalized() ? StringUtil.normalizeCase(truncated) : truncated;
    ColumnInfo[] columns = null;
    
    TableEntry synonym = null;
    // An empty table name leaves synonym null, so the method returns an empty array without
    // querying.
    if (!StringUtil.isEmpty(table))
    {
      TableEntry[] synonyms = getSynonyms(catalog, schema, 
        table);
      if ((synonyms != null) && (synonyms.length > 0)) {
        // Only the first matching synonym is used. Its target table is described with getColumns,
        // which can itself fall back to synonym lookup.
        synonym = synonyms[0];
      }
    }
    if (synonym != null)
    {
      String targetTable = synonym.getProperty("SynonymTableName");
      columns = getColumns(null, synonym.getProperty("SynonymTableSchema"), targetTable, null);
    }
    ArrayList<ColumnInfo> result = new ArrayList();
    if ((columns != null) && (columns.length > 0)) {
      for (int i = 0; i < columns.length; i++)
      {
        ColumnInfo column = columns[i];
        // Each column is copied and relabelled with the synonym's schema and name, so it appears
        // to belong to the synonym rather than to the target table.
        ColumnInfo copy = ColumnInfo.copyOf(column, column.getOrdinal(), 
          column.getCatalog(), schema, table, column.getTableAlias(), column
          .getName(), column.getLabel(), column.getDataType(), 0, 
          column.getSize(), column.getPrecision(), column
          .getScale(), column.isGenerated(), column
          .isSearchable(), column.isCaseSensitive(), column
          .isNullable(), column.isReadOnly(), column
          .isAutoIncrement(), column.isIdentity(), column
          .getDescription(), column.getProperties());
        
        result.add(copy);
      }
    }
    return result.toArray(new ColumnInfo[result.size()]);
  }
  
  public static boolean isOracle(String value)
  {
    // True when the text is non-empty and mentions the database name or one of the listed driver
    // class names, ignoring case.
    return (!StringUtil.isEmpty(value)) && (
      (StringUtil.containsIgnoreCase(value, "oracle database")) || 
      (StringUtil.containsIgnoreCase(value, "oracle.jdbc.OracleDriver")) || 
      (StringUtil.containsIgnoreCase(value, "oracle.jdbc.OracleDriver")) || 
      (StringUtil.containsIgnoreCase(value, "oracle.jdbc.driver.OracleDriver")) || 
      (StringUtil.areEqual(value, "oracle.jdbc.OracleDriver")));
  }
  
  private String renderSelectColumns(SelectItemList<SelectItem> items, SqlRenderer renderer)
    throws Exception
  {
    SelectItemList<SelectItem> result = new SelectItemList<>(items.size());
    for (SelectItem item : items)
    {
      // A bare * anywhere in the list replaces everything collected so far, because the outer
      // query then selects all inner columns.
      if ((item instanceof WildcardItem))
      {
        result.clear();
        result.add(new WildcardItem());
        break;
      }
      if ((item instanceof TableWildcardItem)) {
        result.add(item);
      } else if ((!(item instanceof FunctionItem)) && (!(item instanceof SubqueryItem)) && (!(item instanceof ExpressionItem)))
      {
        if (item.hasAlias()) {
          result.add(new ColumnItem(item.getAlias()));
        } else {
          result.add(new ColumnItem(item.getName()));
        }
      }
      else if (item.hasAlias())
      {
        result.add(new ColumnItem(item.getAlias()));
      }
      else
      {
        // A computed item without an alias has no stable name that the outer query could refer to,
        // so the paged query cannot be built.
        throw new DriverException("RealDb", 
          "The function column or sub-query column or expression column requires an alias when the query contains a limit or offset clause");
      }
    }
    return renderer.renderColumns(result);
  }
  
  /**
   * Type mapper used by createTypeResolver. It passes the dialect, the logger and the flag 1 to
   * TypeMapper.
   */
  class CharColumnLimit
    extends TypeMapper
  {
    public CharColumnLimit(JdbcDialect dialect, SshLogger logger)
    {
      super(dialect, logger, 1);
    }
    
    @Override
    protected int getSizeLimit(ColumnInfo sourceColumn, ColumnInfo targetColumn, int size, TypeMapping mapping)
    {
      // Only CHAR or VARCHAR target columns wider than 255 get 0 instead of the base size limit.
      // For example, a VARCHAR(300) target returns 0, while a VARCHAR(200) target uses the base
      // rule.
      if (((targetColumn.getDataType() != Types.VARCHAR) && 
        (targetColumn.getDataType() != Types.CHAR)) || 
        (targetColumn.getSize() <= 255)) {
        return super.getSizeLimit(sourceColumn, targetColumn, size, mapping);
      }
      return 0;
    }
  }
}
