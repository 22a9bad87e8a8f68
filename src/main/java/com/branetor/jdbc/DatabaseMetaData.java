/*
 * Answers JDBC metadata questions for one Connection from two sources. The constructor has a new
 * server statement load all info values with KBSGetInfoALL. str and num then fetch one value by
 * type through the static KBSInfoData.getInfoData, as text or as a number, and each server-backed
 * getter is a single such lookup, some comparing the result to give a boolean. The other answers
 * come from the connection (URL, user, SQL version) or from KBSDriver constants. Everything else
 * throws MethodNotSupported, including most capability flags and every catalog-browsing method.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.MethodNotSupported;
import com.branetor.jdbc.sys.KBSException;
import com.branetor.jdbc.sys.KBSInfoData;

import java.io.IOException;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 *  The KBS JDBC driver implementation of JDBC DatabaseMetaData interface, answered from the
 *  server's info values (KBSInfoData) and the connection.
 *  @see Connection
 */
public class DatabaseMetaData
  implements java.sql.DatabaseMetaData
{
  /**
   * The connection that made this object. getConnection returns it as is, and it supplies the URL,
   * user, version and error conversion.
   */
  private Connection connection;

  public DatabaseMetaData(Connection connection)
    throws SQLException
  {
    this.connection = connection;
    // The info values are loaded only here, once per metadata object. The getters below make no
    // server call of their own in this class, and each call to Connection.getMetaData triggers a
    // fresh load.
    try {
      // The statement made for this call is not kept in any field; only its effect through
      // KBSInfoData is used.
      connection.getNewKBSStatement().KBSGetInfoALL();
    }
    catch (IOException | KBSException e) {
      // An IOException here goes through toSQLException and so also closes the connection's
      // session; a server error leaves the session open.
      throw connection.toSQLException(e);
    }
  }

  private static String str(int infoType)
  {
    // The string form of the value stored for infoType, returned as it is.
    return KBSInfoData.getInfoData(infoType).getStrData();
  }

  private static int num(int infoType)
  {
    // The integer form; the boolean getters below compare it against 0 or mask it with a level.
    return KBSInfoData.getInfoData(infoType).getIntData();
  }

  public String getDatabaseProductName() throws SQLException
  {
    // Name and version strings come straight from the info values, in whatever form the server
    // sent them.
    return str(KBSInfoData.SQL_DBMS_NAME);
  }

  public String getDatabaseProductVersion() throws SQLException
  {
    return str(KBSInfoData.SQL_DBMS_VER);
  }

  public boolean isReadOnly() throws SQLException
  {
    // Only an exact "Y" counts as read-only; "y", "N", an empty string or null all give false.
    // Writing "Y".equals also keeps a null value from throwing.
    return "Y".equals(str(KBSInfoData.SQL_DATA_SOURCE_READ_ONLY));
  }

  public int getDefaultTransactionIsolation() throws SQLException
  {
    // Returned as the server stores it, with no check that it is one of the java.sql.Connection
    // levels.
    return num(KBSInfoData.SQL_DEFAULT_TXN_ISOLATION);
  }

  public String getIdentifierQuoteString() throws SQLException
  {
    // Returned unchanged, so callers get whatever quote text the server reports rather than a
    // default.
    return str(KBSInfoData.SQL_IDENTIFIER_QUOTE_CHAR);
  }

  public boolean supportsTransactions() throws SQLException
  {
    // Any nonzero capability number counts as support, whatever its exact value.
    return num(KBSInfoData.SQL_TXN_CAPABLE) != 0;
  }

  /**
   * The server's isolation bits are the same numbers as java.sql.Connection's levels.
   */
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException
  {
    // A bitwise test. With an option value of 10 (READ_COMMITTED 2 plus SERIALIZABLE 8), level 8
    // gives 10 & 8 = 8 and true, while level 4 gives 0 and false. TRANSACTION_NONE, which is 0,
    // always yields false, and a value with several bits set is true if any one of them is
    // supported.
    return (num(KBSInfoData.SQL_TXN_ISOLATION_OPTION) & level) != 0;
  }

  public int getDatabaseMajorVersion() throws SQLException
  {
    // Major and minor come from the SQL version the session holds, not from parsing the version
    // string above.
    return connection.getSqlVersion().getMajor();
  }

  public int getDatabaseMinorVersion() throws SQLException
  {
    return connection.getSqlVersion().getMinor();
  }

  public String getDriverName() throws SQLException
  {
    // Driver name and versions come from KBSDriver statics and need no server.
    return KBSDriver.driverName;
  }

  public String getDriverVersion() throws SQLException
  {
    return KBSDriver.getKBSVersion();
  }

  public int getDriverMajorVersion()
  {
    return KBSDriver.MajorVersion;
  }

  public int getDriverMinorVersion()
  {
    return KBSDriver.MinorVersion;
  }

  /**
   * The URL as given to the Connection constructor, with nothing stripped or rebuilt.
   */
  public String getURL() throws SQLException
  {
    return connection.getUrl();
  }

  /**
   * The user name given at connect, not one asked of the server.
   */
  public String getUserName() throws SQLException
  {
    return connection.getUser();
  }

  public java.sql.Connection getConnection() throws SQLException
  {
    return connection;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // iface.cast throws ClassCastException rather than SQLException when this is not an instance.
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }


  /**
   * Every method from here to the end throws MethodNotSupported without any server call, including
   * flags that need no data. A tool probing capabilities has to be ready for an exception from
   * each.
   */
  public boolean allProceduresAreCallable() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean allTablesAreSelectable() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * deletesAreDetected and the other visibility and detection flags further down take a result set
   * type they never examine.
   */
  public boolean deletesAreDetected(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean generatedKeyAlwaysReturned() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * None of the catalog-browsing methods builds a ResultSet or a server statement; the arguments,
   * patterns included, are never read.
   */
  public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public String getCatalogSeparator() throws SQLException
  {  throw new MethodNotSupported(); }

  public String getCatalogTerm() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Catalogs cannot be listed here, though Connection.getCatalog reads the current one as a server
   * attribute.
   */
  public java.sql.ResultSet getCatalogs() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getClientInfoProperties() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Key and reference lookups throw for any table, even one that exists, without reaching the
   * server to find out.
   */
  public java.sql.ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
  {  throw new MethodNotSupported(); }

  public String getExtraNameCharacters() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
    throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The JDBC version getters throw as well, unlike the driver version getters above.
   */
  public int getJDBCMajorVersion() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getJDBCMinorVersion() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The length and count limits throw instead of returning 0, the JDBC value for no known limit,
   * so a caller cannot read 0 as unlimited here.
   */
  public int getMaxBinaryLiteralLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxCatalogNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxCharLiteralLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnsInGroupBy() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnsInIndex() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnsInOrderBy() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnsInSelect() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxColumnsInTable() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getMaxConnections throws, so a pool cannot size itself from the server through this object.
   */
  public int getMaxConnections() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxCursorNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxIndexLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxProcedureNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxRowSize() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxSchemaNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxStatementLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxStatements() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxTableNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxTablesInSelect() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getMaxUserNameLength() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The function-list getters throw instead of returning an empty list.
   */
  public String getNumericFunctions() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public String getProcedureTerm() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getResultSetHoldability throws, though Connection.getHoldability always answers
   * HOLD_CURSORS_OVER_COMMIT; ask the connection instead.
   */
  public int getResultSetHoldability() throws SQLException
  {  throw new MethodNotSupported(); }

  public RowIdLifetime getRowIdLifetime() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getSQLKeywords throws, so the server's reserved words are not listed for quoting decisions;
   * getIdentifierQuoteString above does give the quote text.
   */
  public String getSQLKeywords() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getSQLStateType throws, so the kind of SQLState in this driver's exceptions cannot be learned
   * here.
   */
  public int getSQLStateType() throws SQLException
  {  throw new MethodNotSupported(); }

  public String getSchemaTerm() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getSchemas() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getSearchStringEscape throws, so a caller building LIKE patterns for the catalog methods has
   * nothing to escape with; those methods throw anyway.
   */
  public String getSearchStringEscape() throws SQLException
  {  throw new MethodNotSupported(); }

  public String getStringFunctions() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public String getSystemFunctions() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Neither table types nor tables can be listed, since no server query stands behind any of
   * these.
   */
  public java.sql.ResultSet getTableTypes() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public String getTimeDateFunctions() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getTypeInfo throws, so type names for setNull with a typeName cannot be listed here.
   */
  public java.sql.ResultSet getTypeInfo() throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean insertsAreDetected(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean isCatalogAtStart() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean locatorsUpdateCopy() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean nullPlusNonNullIsNull() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * None of the four null-sorting flags answers, so where NULLs sort must be found by running a
   * query.
   */
  public boolean nullsAreSortedAtEnd() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean nullsAreSortedAtStart() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean nullsAreSortedHigh() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean nullsAreSortedLow() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean othersDeletesAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean othersInsertsAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean othersUpdatesAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean ownDeletesAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean ownInsertsAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean ownUpdatesAreVisible(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The identifier case flags throw, though getIdentifierQuoteString above does answer from the
   * server.
   */
  public boolean storesLowerCaseIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean storesMixedCaseIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean storesUpperCaseIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The SQL grammar level flags throw for every level, entry level included.
   */
  public boolean supportsANSI92EntryLevelSQL() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsANSI92FullSQL() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsANSI92IntermediateSQL() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsAlterTableWithAddColumn() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsAlterTableWithDropColumn() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsBatchUpdates throws, so a caller cannot ask whether batching is available before
   * trying it.
   */
  public boolean supportsBatchUpdates() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCatalogsInDataManipulation() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsColumnAliasing() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Both supportsConvert forms throw, the two-argument one without reading fromType or toType.
   */
  public boolean supportsConvert() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsConvert(int fromType, int toType) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCoreSQLGrammar() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsCorrelatedSubqueries() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsExpressionsInOrderBy() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsExtendedSQLGrammar() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsFullOuterJoins() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsGetGeneratedKeys() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsGroupBy() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsGroupByBeyondSelect() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsGroupByUnrelated() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsLikeEscapeClause() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsLimitedOuterJoins() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMinimumSQLGrammar() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMixedCaseIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMultipleOpenResults() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMultipleResultSets() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsMultipleTransactions() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsNamedParameters throws even though CallableStatement binds by name on servers at or
   * above Defines.NamedParameterSupportedVersion. The only way to find out is to try a by-name
   * setter.
   */
  public boolean supportsNamedParameters() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsNonNullableColumns() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOrderByUnrelated() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsOuterJoins() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsPositionedDelete() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsPositionedUpdate() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsResultSetConcurrency and supportsResultSetType throw, even though
   * Connection.createStatement(type, concurrency) passes those values to the statement it builds.
   */
  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsResultSetHoldability throws, although Connection.setHoldability accepts
   * HOLD_CURSORS_OVER_COMMIT.
   */
  public boolean supportsResultSetHoldability(int holdability) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsResultSetType(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsSavepoints throws, and the savepoint methods of Connection throw MethodNotSupported
   * too.
   */
  public boolean supportsSavepoints() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSchemasInDataManipulation() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSchemasInProcedureCalls() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSchemasInTableDefinitions() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsSelectForUpdate throws, so whether FOR UPDATE works is known only by executing it.
   */
  public boolean supportsSelectForUpdate() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsStatementPooling() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * supportsStoredProcedures throws, yet Connection.prepareCall still returns a CallableStatement
   * for IN-only calls.
   */
  public boolean supportsStoredProcedures() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSubqueriesInComparisons() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSubqueriesInExists() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSubqueriesInIns() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsTableCorrelationNames() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsUnion() throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean supportsUnionAll() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * updatesAreDetected throws for every result set type.
   */
  public boolean updatesAreDetected(int type) throws SQLException
  {  throw new MethodNotSupported(); }

  public boolean usesLocalFilePerTable() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Last of the unsupported methods; usesLocalFiles throws like the rest rather than answering
   * false.
   */
  public boolean usesLocalFiles() throws SQLException
  {  throw new MethodNotSupported(); }

}
