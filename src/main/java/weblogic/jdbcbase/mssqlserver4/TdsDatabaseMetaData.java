/*
 * Answers database metadata questions for a TdsConnection: getDefaultCharset queries the server's
 * system tables through a new statement on that connection, and the driver's major and minor
 * version numbers are read from the connection's driver field. The connection passed to the
 * constructor is the only state, and only those three methods use it; every other DatabaseMetaData
 * method throws an SQLException whose message is the method name after "-- ", whatever its
 * arguments.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The DatabaseMetaData of a TdsConnection: the server's default character set and the driver's
 * version numbers; the rest is not implemented.
 */
public class TdsDatabaseMetaData implements DatabaseMetaData {

	/**
	 * Set once by the constructor and never replaced.
	 */
	private TdsConnection connection;

	/**
	 * The connection is only stored; no query runs until getDefaultCharset is called.
	 */
	public TdsDatabaseMetaData(TdsConnection connection) {
		this.connection = connection;
	}

	/**
	 * The name of the server's default character set, as the server's system tables give it.
	 */
	public String getDefaultCharset() throws SQLException {
		// Each call opens a new Statement on the connection, so the query shares that connection's
		// session and database settings.
		Statement s = connection.createStatement();
		// A nested select: the inner query takes value from the master..sysconfigures row whose
		// config is 123, and the outer query finds the master..syscharsets row whose id equals it;
		// the master.. prefix reaches the master database whatever database the connection is
		// using.
		ResultSet rs = s.executeQuery("select name from master..syscharsets"
			+ " where id = (select value from master..sysconfigures where config = 123)");
		// Only the first row is read: no row gives null, further rows are ignored, and a SQL NULL
		// name also comes back as null from getString.
		String name = rs.next() ? rs.getString(1) : null;
		// The result set is not closed on its own; by the JDBC rule, closing a statement closes
		// its current result set too.
		s.close();
		return name;
	}

	/**
	 * Throws for every call; the held connection is used only inside getDefaultCharset and the
	 * version getters, never handed out.
	 */
	public Connection getConnection() throws SQLException { throw new SQLException("-- getConnection, not implemented"); }
	public String getURL() throws SQLException { throw new SQLException("-- getURL, not implemented"); }
	public String getUserName() throws SQLException { throw new SQLException("-- getUserName, not implemented"); }
	public boolean isReadOnly() throws SQLException { throw new SQLException("-- isReadOnly, not implemented"); }
	/**
	 * The driver name and version string throw, while the numeric major and minor versions below
	 * answer, so code reporting the driver has to use the numbers.
	 */
	public String getDriverName() throws SQLException { throw new SQLException("-- getDriverName, not implemented"); }
	public String getDriverVersion() throws SQLException { throw new SQLException("-- getDriverVersion, not implemented"); }
	/**
	 * Transaction questions throw for every isolation level passed, so support for a level cannot
	 * be probed here.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { throw new SQLException("-- getDefaultTransactionIsolation, not implemented"); }
	public boolean supportsTransactions() throws SQLException { throw new SQLException("-- supportsTransactions, not implemented"); }
	public boolean supportsTransactionIsolationLevel(int p1) throws SQLException { throw new SQLException("-- supportsTransactionIsolationLevel, not implemented"); }

	/**
	 * Reads the driver field of TdsConnection directly rather than through the Connection
	 * interface, and declares no SQLException, so the version numbers can be asked for without a
	 * try block.
	 */
	public int getDriverMajorVersion() {
		return connection.driver.getMajorVersion();
	}

	/**
	 * Same path as the major version, through the same driver object.
	 */
	public int getDriverMinorVersion() {
		return connection.driver.getMinorVersion();
	}

	/**
	 * As in every unimplemented method here, the arguments are never read, so null patterns or
	 * empty strings give the same SQLException as real ones.
	 */
	public ResultSet getAttributes(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getAttributes, not implemented"); }
	/**
	 * The basic property flags throw rather than returning false, so a caller that reads an
	 * exception as "no" must catch SQLException around each one.
	 */
	public boolean allProceduresAreCallable() throws SQLException { throw new SQLException("-- allProceduresAreCallable, not implemented"); }
	public boolean allTablesAreSelectable() throws SQLException { throw new SQLException("-- allTablesAreSelectable, not implemented"); }
	public boolean nullsAreSortedHigh() throws SQLException { throw new SQLException("-- nullsAreSortedHigh, not implemented"); }
	public boolean nullsAreSortedLow() throws SQLException { throw new SQLException("-- nullsAreSortedLow, not implemented"); }
	public boolean nullsAreSortedAtStart() throws SQLException { throw new SQLException("-- nullsAreSortedAtStart, not implemented"); }
	public boolean nullsAreSortedAtEnd() throws SQLException { throw new SQLException("-- nullsAreSortedAtEnd, not implemented"); }
	/**
	 * Product name and version throw; the only server detail this class fetches is the character
	 * set name from getDefaultCharset.
	 */
	public String getDatabaseProductName() throws SQLException { throw new SQLException("-- getDatabaseProductName, not implemented"); }
	public String getDatabaseProductVersion() throws SQLException { throw new SQLException("-- getDatabaseProductVersion, not implemented"); }
	/**
	 * File-usage questions have no answer here.
	 */
	public boolean usesLocalFiles() throws SQLException { throw new SQLException("-- usesLocalFiles, not implemented"); }
	public boolean usesLocalFilePerTable() throws SQLException { throw new SQLException("-- usesLocalFilePerTable, not implemented"); }
	/**
	 * Identifier case rules are unanswered for plain and quoted identifiers alike, so code
	 * building quoted names must decide case itself.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new SQLException("-- supportsMixedCaseIdentifiers, not implemented"); }
	public boolean storesUpperCaseIdentifiers() throws SQLException { throw new SQLException("-- storesUpperCaseIdentifiers, not implemented"); }
	public boolean storesLowerCaseIdentifiers() throws SQLException { throw new SQLException("-- storesLowerCaseIdentifiers, not implemented"); }
	public boolean storesMixedCaseIdentifiers() throws SQLException { throw new SQLException("-- storesMixedCaseIdentifiers, not implemented"); }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLException("-- supportsMixedCaseQuotedIdentifiers, not implemented"); }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new SQLException("-- storesUpperCaseQuotedIdentifiers, not implemented"); }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new SQLException("-- storesLowerCaseQuotedIdentifiers, not implemented"); }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLException("-- storesMixedCaseQuotedIdentifiers, not implemented"); }
	/**
	 * No quote string, keyword list, function list, escape or extra name characters: each String
	 * getter throws rather than returning an empty string or a space.
	 */
	public String getIdentifierQuoteString() throws SQLException { throw new SQLException("-- getIdentifierQuoteString, not implemented"); }
	public String getSQLKeywords() throws SQLException { throw new SQLException("-- getSQLKeywords, not implemented"); }
	public String getNumericFunctions() throws SQLException { throw new SQLException("-- getNumericFunctions, not implemented"); }
	public String getStringFunctions() throws SQLException { throw new SQLException("-- getStringFunctions, not implemented"); }
	public String getSystemFunctions() throws SQLException { throw new SQLException("-- getSystemFunctions, not implemented"); }
	public String getTimeDateFunctions() throws SQLException { throw new SQLException("-- getTimeDateFunctions, not implemented"); }
	public String getSearchStringEscape() throws SQLException { throw new SQLException("-- getSearchStringEscape, not implemented"); }
	public String getExtraNameCharacters() throws SQLException { throw new SQLException("-- getExtraNameCharacters, not implemented"); }
	/**
	 * From here on each supports* probe throws instead of returning false.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new SQLException("-- supportsAlterTableWithAddColumn, not implemented"); }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new SQLException("-- supportsAlterTableWithDropColumn, not implemented"); }
	public boolean supportsColumnAliasing() throws SQLException { throw new SQLException("-- supportsColumnAliasing, not implemented"); }
	public boolean nullPlusNonNullIsNull() throws SQLException { throw new SQLException("-- nullPlusNonNullIsNull, not implemented"); }
	public boolean supportsConvert() throws SQLException { throw new SQLException("-- supportsConvert, not implemented"); }
	/**
	 * Both supportsConvert overloads give the same message, "-- supportsConvert, not implemented",
	 * so only the stack trace shows which one was called.
	 */
	public boolean supportsConvert(int p1, int p2) throws SQLException { throw new SQLException("-- supportsConvert, not implemented"); }
	public boolean supportsTableCorrelationNames() throws SQLException { throw new SQLException("-- supportsTableCorrelationNames, not implemented"); }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new SQLException("-- supportsDifferentTableCorrelationNames, not implemented"); }
	public boolean supportsExpressionsInOrderBy() throws SQLException { throw new SQLException("-- supportsExpressionsInOrderBy, not implemented"); }
	public boolean supportsOrderByUnrelated() throws SQLException { throw new SQLException("-- supportsOrderByUnrelated, not implemented"); }
	public boolean supportsGroupBy() throws SQLException { throw new SQLException("-- supportsGroupBy, not implemented"); }
	public boolean supportsGroupByUnrelated() throws SQLException { throw new SQLException("-- supportsGroupByUnrelated, not implemented"); }
	public boolean supportsGroupByBeyondSelect() throws SQLException { throw new SQLException("-- supportsGroupByBeyondSelect, not implemented"); }
	public boolean supportsLikeEscapeClause() throws SQLException { throw new SQLException("-- supportsLikeEscapeClause, not implemented"); }
	public boolean supportsMultipleResultSets() throws SQLException { throw new SQLException("-- supportsMultipleResultSets, not implemented"); }
	public boolean supportsMultipleTransactions() throws SQLException { throw new SQLException("-- supportsMultipleTransactions, not implemented"); }
	public boolean supportsNonNullableColumns() throws SQLException { throw new SQLException("-- supportsNonNullableColumns, not implemented"); }
	/**
	 * Grammar and ANSI level probes throw, so the supported SQL level cannot be learned from here.
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException { throw new SQLException("-- supportsMinimumSQLGrammar, not implemented"); }
	public boolean supportsCoreSQLGrammar() throws SQLException { throw new SQLException("-- supportsCoreSQLGrammar, not implemented"); }
	public boolean supportsExtendedSQLGrammar() throws SQLException { throw new SQLException("-- supportsExtendedSQLGrammar, not implemented"); }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new SQLException("-- supportsANSI92EntryLevelSQL, not implemented"); }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new SQLException("-- supportsANSI92IntermediateSQL, not implemented"); }
	public boolean supportsANSI92FullSQL() throws SQLException { throw new SQLException("-- supportsANSI92FullSQL, not implemented"); }
	/**
	 * Join and integrity probes throw for every form.
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new SQLException("-- supportsIntegrityEnhancementFacility, not implemented"); }
	public boolean supportsOuterJoins() throws SQLException { throw new SQLException("-- supportsOuterJoins, not implemented"); }
	public boolean supportsFullOuterJoins() throws SQLException { throw new SQLException("-- supportsFullOuterJoins, not implemented"); }
	public boolean supportsLimitedOuterJoins() throws SQLException { throw new SQLException("-- supportsLimitedOuterJoins, not implemented"); }
	/**
	 * The terms and separator used for schemas, procedures and catalogs cannot be read, so code
	 * composing qualified names must supply its own.
	 */
	public String getSchemaTerm() throws SQLException { throw new SQLException("-- getSchemaTerm, not implemented"); }
	public String getProcedureTerm() throws SQLException { throw new SQLException("-- getProcedureTerm, not implemented"); }
	public String getCatalogTerm() throws SQLException { throw new SQLException("-- getCatalogTerm, not implemented"); }
	public boolean isCatalogAtStart() throws SQLException { throw new SQLException("-- isCatalogAtStart, not implemented"); }
	public String getCatalogSeparator() throws SQLException { throw new SQLException("-- getCatalogSeparator, not implemented"); }
	/**
	 * Where schema names may appear is not reported for any kind of statement.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException { throw new SQLException("-- supportsSchemasInDataManipulation, not implemented"); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new SQLException("-- supportsSchemasInProcedureCalls, not implemented"); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new SQLException("-- supportsSchemasInTableDefinitions, not implemented"); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new SQLException("-- supportsSchemasInIndexDefinitions, not implemented"); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new SQLException("-- supportsSchemasInPrivilegeDefinitions, not implemented"); }
	/**
	 * Where catalog names may appear is not reported either.
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new SQLException("-- supportsCatalogsInDataManipulation, not implemented"); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new SQLException("-- supportsCatalogsInProcedureCalls, not implemented"); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new SQLException("-- supportsCatalogsInTableDefinitions, not implemented"); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new SQLException("-- supportsCatalogsInIndexDefinitions, not implemented"); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new SQLException("-- supportsCatalogsInPrivilegeDefinitions, not implemented"); }
	/**
	 * Positioned update, positioned delete, select for update and stored procedure support are not
	 * reported.
	 */
	public boolean supportsPositionedDelete() throws SQLException { throw new SQLException("-- supportsPositionedDelete, not implemented"); }
	public boolean supportsPositionedUpdate() throws SQLException { throw new SQLException("-- supportsPositionedUpdate, not implemented"); }
	public boolean supportsSelectForUpdate() throws SQLException { throw new SQLException("-- supportsSelectForUpdate, not implemented"); }
	public boolean supportsStoredProcedures() throws SQLException { throw new SQLException("-- supportsStoredProcedures, not implemented"); }
	/**
	 * Subquery and union probes throw.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException { throw new SQLException("-- supportsSubqueriesInComparisons, not implemented"); }
	public boolean supportsSubqueriesInExists() throws SQLException { throw new SQLException("-- supportsSubqueriesInExists, not implemented"); }
	public boolean supportsSubqueriesInIns() throws SQLException { throw new SQLException("-- supportsSubqueriesInIns, not implemented"); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new SQLException("-- supportsSubqueriesInQuantifieds, not implemented"); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { throw new SQLException("-- supportsCorrelatedSubqueries, not implemented"); }
	public boolean supportsUnion() throws SQLException { throw new SQLException("-- supportsUnion, not implemented"); }
	public boolean supportsUnionAll() throws SQLException { throw new SQLException("-- supportsUnionAll, not implemented"); }
	/**
	 * Whether cursors and statements survive a commit or rollback is not reported, so callers
	 * cannot rely on either behaviour being announced here.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new SQLException("-- supportsOpenCursorsAcrossCommit, not implemented"); }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new SQLException("-- supportsOpenCursorsAcrossRollback, not implemented"); }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new SQLException("-- supportsOpenStatementsAcrossCommit, not implemented"); }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new SQLException("-- supportsOpenStatementsAcrossRollback, not implemented"); }
	/**
	 * Each limit getter throws instead of returning 0, the JDBC value for no limit or unknown, so
	 * no limit, not even zero, can be read from here.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException { throw new SQLException("-- getMaxBinaryLiteralLength, not implemented"); }
	public int getMaxCharLiteralLength() throws SQLException { throw new SQLException("-- getMaxCharLiteralLength, not implemented"); }
	public int getMaxColumnNameLength() throws SQLException { throw new SQLException("-- getMaxColumnNameLength, not implemented"); }
	public int getMaxColumnsInGroupBy() throws SQLException { throw new SQLException("-- getMaxColumnsInGroupBy, not implemented"); }
	public int getMaxColumnsInIndex() throws SQLException { throw new SQLException("-- getMaxColumnsInIndex, not implemented"); }
	public int getMaxColumnsInOrderBy() throws SQLException { throw new SQLException("-- getMaxColumnsInOrderBy, not implemented"); }
	public int getMaxColumnsInSelect() throws SQLException { throw new SQLException("-- getMaxColumnsInSelect, not implemented"); }
	public int getMaxColumnsInTable() throws SQLException { throw new SQLException("-- getMaxColumnsInTable, not implemented"); }
	public int getMaxConnections() throws SQLException { throw new SQLException("-- getMaxConnections, not implemented"); }
	public int getMaxCursorNameLength() throws SQLException { throw new SQLException("-- getMaxCursorNameLength, not implemented"); }
	public int getMaxIndexLength() throws SQLException { throw new SQLException("-- getMaxIndexLength, not implemented"); }
	public int getMaxSchemaNameLength() throws SQLException { throw new SQLException("-- getMaxSchemaNameLength, not implemented"); }
	public int getMaxProcedureNameLength() throws SQLException { throw new SQLException("-- getMaxProcedureNameLength, not implemented"); }
	public int getMaxCatalogNameLength() throws SQLException { throw new SQLException("-- getMaxCatalogNameLength, not implemented"); }
	public int getMaxRowSize() throws SQLException { throw new SQLException("-- getMaxRowSize, not implemented"); }
	/**
	 * Whether the row size counts large objects is not reported.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw new SQLException("-- doesMaxRowSizeIncludeBlobs, not implemented"); }
	public int getMaxStatementLength() throws SQLException { throw new SQLException("-- getMaxStatementLength, not implemented"); }
	public int getMaxStatements() throws SQLException { throw new SQLException("-- getMaxStatements, not implemented"); }
	public int getMaxTableNameLength() throws SQLException { throw new SQLException("-- getMaxTableNameLength, not implemented"); }
	public int getMaxTablesInSelect() throws SQLException { throw new SQLException("-- getMaxTablesInSelect, not implemented"); }
	public int getMaxUserNameLength() throws SQLException { throw new SQLException("-- getMaxUserNameLength, not implemented"); }
	/**
	 * How data definition behaves inside transactions is not reported in any of its four forms.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new SQLException("-- supportsDataDefinitionAndDataManipulationTransactions, not implemented"); }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new SQLException("-- supportsDataManipulationTransactionsOnly, not implemented"); }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw new SQLException("-- dataDefinitionCausesTransactionCommit, not implemented"); }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw new SQLException("-- dataDefinitionIgnoredInTransactions, not implemented"); }
	/**
	 * Catalog queries that would return a ResultSet throw before any SQL is sent, so, unlike
	 * getDefaultCharset, they open no statement on the connection.
	 */
	public ResultSet getProcedures(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getProcedures, not implemented"); }
	public ResultSet getProcedureColumns(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getProcedureColumns, not implemented"); }
	public ResultSet getTables(String p1, String p2, String p3, String[] p4) throws SQLException { throw new SQLException("-- getTables, not implemented"); }
	/**
	 * Both getSchemas forms give the same message, "-- getSchemas, not implemented".
	 */
	public ResultSet getSchemas(String p1, String p2) throws SQLException { throw new SQLException("-- getSchemas, not implemented"); }
	public ResultSet getSchemas() throws SQLException { throw new SQLException("-- getSchemas, not implemented"); }
	public ResultSet getCatalogs() throws SQLException { throw new SQLException("-- getCatalogs, not implemented"); }
	public ResultSet getTableTypes() throws SQLException { throw new SQLException("-- getTableTypes, not implemented"); }
	/**
	 * Column and privilege listings throw for every pattern, null included.
	 */
	public ResultSet getColumns(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getColumns, not implemented"); }
	public ResultSet getColumnPrivileges(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getColumnPrivileges, not implemented"); }
	public ResultSet getTablePrivileges(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getTablePrivileges, not implemented"); }
	/**
	 * Row identifier, version column and key listings throw, whatever the scope or nullable flag.
	 */
	public ResultSet getBestRowIdentifier(String p1, String p2, String p3, int p4, boolean p5) throws SQLException { throw new SQLException("-- getBestRowIdentifier, not implemented"); }
	public ResultSet getVersionColumns(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getVersionColumns, not implemented"); }
	public ResultSet getPrimaryKeys(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getPrimaryKeys, not implemented"); }
	public ResultSet getImportedKeys(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getImportedKeys, not implemented"); }
	public ResultSet getExportedKeys(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getExportedKeys, not implemented"); }
	public ResultSet getCrossReference(String p1, String p2, String p3, String p4, String p5, String p6) throws SQLException { throw new SQLException("-- getCrossReference, not implemented"); }
	/**
	 * Type and index listings throw too, so tools that map types or inspect indexes get no data
	 * from here.
	 */
	public ResultSet getTypeInfo() throws SQLException { throw new SQLException("-- getTypeInfo, not implemented"); }
	public ResultSet getIndexInfo(String p1, String p2, String p3, boolean p4, boolean p5) throws SQLException { throw new SQLException("-- getIndexInfo, not implemented"); }
	/**
	 * Result set type and concurrency probes throw for every code; the fixed values a statement
	 * reports come from MicrosoftStatement, not from here.
	 */
	public boolean supportsResultSetType(int p1) throws SQLException { throw new SQLException("-- supportsResultSetType, not implemented"); }
	public boolean supportsResultSetConcurrency(int p1, int p2) throws SQLException { throw new SQLException("-- supportsResultSetConcurrency, not implemented"); }
	/**
	 * Visibility and detection of updates, deletes and inserts are not reported for any result set
	 * type.
	 */
	public boolean ownUpdatesAreVisible(int p1) throws SQLException { throw new SQLException("-- ownUpdatesAreVisible, not implemented"); }
	public boolean ownDeletesAreVisible(int p1) throws SQLException { throw new SQLException("-- ownDeletesAreVisible, not implemented"); }
	public boolean ownInsertsAreVisible(int p1) throws SQLException { throw new SQLException("-- ownInsertsAreVisible, not implemented"); }
	public boolean othersUpdatesAreVisible(int p1) throws SQLException { throw new SQLException("-- othersUpdatesAreVisible, not implemented"); }
	public boolean othersDeletesAreVisible(int p1) throws SQLException { throw new SQLException("-- othersDeletesAreVisible, not implemented"); }
	public boolean othersInsertsAreVisible(int p1) throws SQLException { throw new SQLException("-- othersInsertsAreVisible, not implemented"); }
	public boolean updatesAreDetected(int p1) throws SQLException { throw new SQLException("-- updatesAreDetected, not implemented"); }
	public boolean deletesAreDetected(int p1) throws SQLException { throw new SQLException("-- deletesAreDetected, not implemented"); }
	public boolean insertsAreDetected(int p1) throws SQLException { throw new SQLException("-- insertsAreDetected, not implemented"); }
	/**
	 * Batch updates, user-defined types, savepoints, named parameters, multiple open results and
	 * generated keys are not reported.
	 */
	public boolean supportsBatchUpdates() throws SQLException { throw new SQLException("-- supportsBatchUpdates, not implemented"); }
	public ResultSet getUDTs(String p1, String p2, String p3, int[] p4) throws SQLException { throw new SQLException("-- getUDTs, not implemented"); }
	public boolean supportsSavepoints() throws SQLException { throw new SQLException("-- supportsSavepoints, not implemented"); }
	public boolean supportsNamedParameters() throws SQLException { throw new SQLException("-- supportsNamedParameters, not implemented"); }
	public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLException("-- supportsMultipleOpenResults, not implemented"); }
	public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLException("-- supportsGetGeneratedKeys, not implemented"); }
	/**
	 * Type and table hierarchies cannot be listed.
	 */
	public ResultSet getSuperTypes(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getSuperTypes, not implemented"); }
	public ResultSet getSuperTables(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getSuperTables, not implemented"); }
	/**
	 * Holdability probes throw, matching a statement that cannot report its holdability.
	 */
	public boolean supportsResultSetHoldability(int p1) throws SQLException { throw new SQLException("-- supportsResultSetHoldability, not implemented"); }
	public int getResultSetHoldability() throws SQLException { throw new SQLException("-- getResultSetHoldability, not implemented"); }
	/**
	 * Database and JDBC version numbers throw, unlike the driver version numbers above, which are
	 * read from the driver object without a query.
	 */
	public int getDatabaseMajorVersion() throws SQLException { throw new SQLException("-- getDatabaseMajorVersion, not implemented"); }
	public int getDatabaseMinorVersion() throws SQLException { throw new SQLException("-- getDatabaseMinorVersion, not implemented"); }
	public int getJDBCMajorVersion() throws SQLException { throw new SQLException("-- getJDBCMajorVersion, not implemented"); }
	public int getJDBCMinorVersion() throws SQLException { throw new SQLException("-- getJDBCMinorVersion, not implemented"); }
	/**
	 * The SQLSTATE style, locator copying, statement pooling and RowId lifetime are not reported.
	 */
	public int getSQLStateType() throws SQLException { throw new SQLException("-- getSQLStateType, not implemented"); }
	public boolean locatorsUpdateCopy() throws SQLException { throw new SQLException("-- locatorsUpdateCopy, not implemented"); }
	public boolean supportsStatementPooling() throws SQLException { throw new SQLException("-- supportsStatementPooling, not implemented"); }
	public RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLException("-- getRowIdLifetime, not implemented"); }
	/**
	 * Call-syntax functions, auto-commit failure handling, client info properties and function
	 * listings throw for every argument.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLException("-- supportsStoredFunctionsUsingCallSyntax, not implemented"); }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLException("-- autoCommitFailureClosesAllResultSets, not implemented"); }
	public ResultSet getClientInfoProperties() throws SQLException { throw new SQLException("-- getClientInfoProperties, not implemented"); }
	public ResultSet getFunctions(String p1, String p2, String p3) throws SQLException { throw new SQLException("-- getFunctions, not implemented"); }
	public ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getFunctionColumns, not implemented"); }
	/**
	 * Pseudo-columns and generated-key behaviour are not reported.
	 */
	public ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws SQLException { throw new SQLException("-- getPseudoColumns, not implemented"); }
	public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLException("-- generatedKeyAlwaysReturned, not implemented"); }
	/**
	 * unwrap and isWrapperFor throw for every class, DatabaseMetaData included, so this object can
	 * only be used as it is.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLException("-- unwrap, not implemented"); }
	public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLException("-- isWrapperFor, not implemented"); }
}
