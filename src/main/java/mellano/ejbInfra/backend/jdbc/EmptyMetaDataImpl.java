/*
 * Gives every DatabaseMetaData query a default body that throws an unchecked
 * UnsupportedOperationException, so a concrete subclass only has to override the metadata answers
 * it can really give. No method reads its arguments, touches a field or calls another method here,
 * and each body is a single throw, so there is no shared state, no required call order and no data
 * path between members. The exception is a RuntimeException, so none of these bodies raises
 * SQLException despite their throws clauses. A caller that wraps metadata calls only in catch
 * (SQLException) will see the failure pass that handler and propagate.
 */
package mellano.ejbInfra.backend.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Declared abstract, so it cannot be instantiated directly; a subclass extends it, overrides the
 * queries its backend can answer and inherits the throwing bodies for the rest. An override may
 * keep or drop the throws SQLException clause, since Java lets an overriding method declare fewer
 * checked exceptions. The class declares no fields and no constructor, so subclasses chain to the
 * implicit no-argument constructor.
 */
public abstract class EmptyMetaDataImpl implements DatabaseMetaData {
	/**
	 * @see java.sql.DatabaseMetaData#allProceduresAreCallable()
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		// Each message names the method that was reached, with empty parentheses even when the
		// method takes arguments, so a log line shows which metadata query the caller hit.
		throw new UnsupportedOperationException("Method allProceduresAreCallable() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#allTablesAreSelectable()
	 */
	public boolean allTablesAreSelectable() throws SQLException {
		// Nothing switches a default here into a real answer, such as a flag or configuration;
		// only overriding the method in a subclass changes what a caller gets back.
		throw new UnsupportedOperationException("Method allTablesAreSelectable() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getURL()
	 */
	public String getURL() throws SQLException {
		// Even diagnostic code that only prints the URL of an open connection stops with this
		// runtime exception unless a subclass overrides getURL.
		throw new UnsupportedOperationException("Method getURL() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getUserName()
	 */
	public String getUserName() throws SQLException {
		// getUserName takes no input, so the exception does not depend on login state; it is
		// thrown identically before or after any connection work the subclass does.
		throw new UnsupportedOperationException("Method getUserName() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#isReadOnly()
	 */
	public boolean isReadOnly() throws SQLException {
		// A guard that calls isReadOnly before issuing writes gets neither true nor false from
		// this default but an exception, so such a guard has to catch RuntimeException or rely on
		// an override.
		throw new UnsupportedOperationException("Method isReadOnly() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedHigh()
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		// The four null-ordering queries here and below throw independently; overriding
		// nullsAreSortedHigh to return true leaves nullsAreSortedLow, nullsAreSortedAtStart and
		// nullsAreSortedAtEnd still throwing until each is overridden as well.
		throw new UnsupportedOperationException("Method nullsAreSortedHigh() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedLow()
	 */
	public boolean nullsAreSortedLow() throws SQLException {
		throw new UnsupportedOperationException("Method nullsAreSortedLow() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtStart()
	 */
	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new UnsupportedOperationException("Method nullsAreSortedAtStart() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtEnd()
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw new UnsupportedOperationException("Method nullsAreSortedAtEnd() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseProductName()
	 */
	public String getDatabaseProductName() throws SQLException {
		// Product name and product version are separate methods; overriding getDatabaseProductName
		// alone leaves getDatabaseProductVersion below still throwing.
		throw new UnsupportedOperationException("Method getDatabaseProductName() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseProductVersion()
	 */
	public String getDatabaseProductVersion() throws SQLException {
		throw new UnsupportedOperationException("Method getDatabaseProductVersion() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverName()
	 */
	public String getDriverName() throws SQLException {
		// getDriverName and getDriverVersion return strings and declare SQLException, while the
		// two int driver-version methods below declare no checked exception; all four fail the
		// same unchecked way.
		throw new UnsupportedOperationException("Method getDriverName() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverVersion()
	 */
	public String getDriverVersion() throws SQLException {
		throw new UnsupportedOperationException("Method getDriverVersion() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverMajorVersion()
	 */
	public int getDriverMajorVersion() {
		// This signature has no throws clause because the interface method declares none; throwing
		// UnsupportedOperationException still compiles since unchecked exceptions need no
		// declaration. A subclass returning 1 here and 0 from getDriverMinorVersion would report
		// driver version 1.0.
		throw new UnsupportedOperationException("Method getDriverMajorVersion() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverMinorVersion()
	 */
	public int getDriverMinorVersion() {
		// An int return leaves no null value to signal an unknown answer, so throwing is the only
		// way this default reports that it has none.
		throw new UnsupportedOperationException("Method getDriverMinorVersion() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#usesLocalFiles()
	 */
	public boolean usesLocalFiles() throws SQLException {
		// usesLocalFiles and usesLocalFilePerTable describe the same storage aspect at two levels;
		// an override of one does not affect the other, which keeps throwing.
		throw new UnsupportedOperationException("Method usesLocalFiles() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#usesLocalFilePerTable()
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		throw new UnsupportedOperationException("Method usesLocalFilePerTable() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseIdentifiers()
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// The identifier-case queries from here through storesMixedCaseQuotedIdentifiers form an
		// unquoted set of four and a quoted set of four; each of the eight throws on its own, so a
		// subclass must override every one it wants callers to be able to read.
		throw new UnsupportedOperationException("Method supportsMixedCaseIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesUpperCaseIdentifiers()
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesUpperCaseIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesLowerCaseIdentifiers()
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesLowerCaseIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesMixedCaseIdentifiers()
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesMixedCaseIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseQuotedIdentifiers()
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		// Quoted-identifier answers are independent of the unquoted ones above; overriding
		// supportsMixedCaseIdentifiers does not change what this method does.
		throw new UnsupportedOperationException("Method supportsMixedCaseQuotedIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesUpperCaseQuotedIdentifiers()
	 */
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesUpperCaseQuotedIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesLowerCaseQuotedIdentifiers()
	 */
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesLowerCaseQuotedIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesMixedCaseQuotedIdentifiers()
	 */
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("Method storesMixedCaseQuotedIdentifiers() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getIdentifierQuoteString()
	 */
	public String getIdentifierQuoteString() throws SQLException {
		// The return type lets a subclass supply the text callers wrap around identifiers; this
		// default supplies no text at all and throws instead.
		throw new UnsupportedOperationException("Method getIdentifierQuoteString() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSQLKeywords()
	 */
	public String getSQLKeywords() throws SQLException {
		// The keyword and function-list getters from here through getTimeDateFunctions all return
		// String; none returns an empty string by default, so a caller that would split the
		// comma-separated result never reaches the split and receives the exception.
		throw new UnsupportedOperationException("Method getSQLKeywords() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getNumericFunctions()
	 */
	public String getNumericFunctions() throws SQLException {
		throw new UnsupportedOperationException("Method getNumericFunctions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getStringFunctions()
	 */
	public String getStringFunctions() throws SQLException {
		throw new UnsupportedOperationException("Method getStringFunctions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSystemFunctions()
	 */
	public String getSystemFunctions() throws SQLException {
		throw new UnsupportedOperationException("Method getSystemFunctions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTimeDateFunctions()
	 */
	public String getTimeDateFunctions() throws SQLException {
		throw new UnsupportedOperationException("Method getTimeDateFunctions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSearchStringEscape()
	 */
	public String getSearchStringEscape() throws SQLException {
		// A caller that escapes wildcard characters in names before passing them to the
		// pattern-taking methods further down, such as getTables, needs this string first; since
		// this default also throws, that path fails at this earlier step.
		throw new UnsupportedOperationException("Method getSearchStringEscape() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getExtraNameCharacters()
	 */
	public String getExtraNameCharacters() throws SQLException {
		throw new UnsupportedOperationException("Method getExtraNameCharacters() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithAddColumn()
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		// The supports* predicates from here onward all return boolean, and none defaults to
		// false, so a caller cannot read the default as feature absent and must handle the
		// exception or rely on an override.
		throw new UnsupportedOperationException("Method supportsAlterTableWithAddColumn() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithDropColumn()
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw new UnsupportedOperationException("Method supportsAlterTableWithDropColumn() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsColumnAliasing()
	 */
	public boolean supportsColumnAliasing() throws SQLException {
		throw new UnsupportedOperationException("Method supportsColumnAliasing() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullPlusNonNullIsNull()
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new UnsupportedOperationException("Method nullPlusNonNullIsNull() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsConvert()
	 */
	public boolean supportsConvert() throws SQLException {
		// The no-argument supportsConvert is a separate overload from supportsConvert(int, int)
		// below; overriding one leaves the other throwing.
		throw new UnsupportedOperationException("Method supportsConvert() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsConvert(int, int)
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// fromType and toType are never read, so supportsConvert(Types.INTEGER, Types.VARCHAR) and
		// supportsConvert(Types.CLOB, Types.BLOB) fail identically. The message text matches the
		// no-argument overload's, so only the stack trace shows which overload was reached.
		throw new UnsupportedOperationException("Method supportsConvert() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTableCorrelationNames()
	 */
	public boolean supportsTableCorrelationNames() throws SQLException {
		throw new UnsupportedOperationException("Method supportsTableCorrelationNames() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDifferentTableCorrelationNames()
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw new UnsupportedOperationException("Method supportsDifferentTableCorrelationNames() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsExpressionsInOrderBy()
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw new UnsupportedOperationException("Method supportsExpressionsInOrderBy() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOrderByUnrelated()
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {
		throw new UnsupportedOperationException("Method supportsOrderByUnrelated() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupBy()
	 */
	public boolean supportsGroupBy() throws SQLException {
		// supportsGroupBy, supportsGroupByUnrelated and supportsGroupByBeyondSelect each throw on
		// their own; an override answering the first gives no answer for the other two.
		throw new UnsupportedOperationException("Method supportsGroupBy() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupByUnrelated()
	 */
	public boolean supportsGroupByUnrelated() throws SQLException {
		throw new UnsupportedOperationException("Method supportsGroupByUnrelated() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupByBeyondSelect()
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw new UnsupportedOperationException("Method supportsGroupByBeyondSelect() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsLikeEscapeClause()
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		throw new UnsupportedOperationException("Method supportsLikeEscapeClause() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMultipleResultSets()
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		throw new UnsupportedOperationException("Method supportsMultipleResultSets() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMultipleTransactions()
	 */
	public boolean supportsMultipleTransactions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsMultipleTransactions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsNonNullableColumns()
	 */
	public boolean supportsNonNullableColumns() throws SQLException {
		throw new UnsupportedOperationException("Method supportsNonNullableColumns() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMinimumSQLGrammar()
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// The grammar-level and ANSI92 predicates from here through supportsANSI92FullSQL describe
		// graded levels, yet each default throws independently, so a caller that queries a lower
		// level still gets the exception unless that level is overridden too.
		throw new UnsupportedOperationException("Method supportsMinimumSQLGrammar() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCoreSQLGrammar()
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCoreSQLGrammar() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsExtendedSQLGrammar()
	 */
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw new UnsupportedOperationException("Method supportsExtendedSQLGrammar() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92EntryLevelSQL()
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw new UnsupportedOperationException("Method supportsANSI92EntryLevelSQL() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92IntermediateSQL()
	 */
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw new UnsupportedOperationException("Method supportsANSI92IntermediateSQL() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92FullSQL()
	 */
	public boolean supportsANSI92FullSQL() throws SQLException {
		throw new UnsupportedOperationException("Method supportsANSI92FullSQL() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsIntegrityEnhancementFacility()
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw new UnsupportedOperationException("Method supportsIntegrityEnhancementFacility() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOuterJoins()
	 */
	public boolean supportsOuterJoins() throws SQLException {
		// supportsOuterJoins, supportsFullOuterJoins and supportsLimitedOuterJoins throw
		// independently of one another, so each needs its own override before it can answer.
		throw new UnsupportedOperationException("Method supportsOuterJoins() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsFullOuterJoins()
	 */
	public boolean supportsFullOuterJoins() throws SQLException {
		throw new UnsupportedOperationException("Method supportsFullOuterJoins() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsLimitedOuterJoins()
	 */
	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw new UnsupportedOperationException("Method supportsLimitedOuterJoins() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSchemaTerm()
	 */
	public String getSchemaTerm() throws SQLException {
		// getSchemaTerm, getProcedureTerm and getCatalogTerm return words meant for display rather
		// than flags; an override can return any string, but this default returns none.
		throw new UnsupportedOperationException("Method getSchemaTerm() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedureTerm()
	 */
	public String getProcedureTerm() throws SQLException {
		throw new UnsupportedOperationException("Method getProcedureTerm() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCatalogTerm()
	 */
	public String getCatalogTerm() throws SQLException {
		throw new UnsupportedOperationException("Method getCatalogTerm() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#isCatalogAtStart()
	 */
	public boolean isCatalogAtStart() throws SQLException {
		// isCatalogAtStart and getCatalogSeparator together describe how catalog-qualified names
		// are built; because both throw here, code composing such names cannot get either piece
		// from the default.
		throw new UnsupportedOperationException("Method isCatalogAtStart() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCatalogSeparator()
	 */
	public String getCatalogSeparator() throws SQLException {
		throw new UnsupportedOperationException("Method getCatalogSeparator() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInDataManipulation()
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		// The ten schema and catalog placement predicates from here through
		// supportsCatalogsInPrivilegeDefinitions take no argument and throw unconditionally, five
		// for schemas and five for catalogs.
		throw new UnsupportedOperationException("Method supportsSchemasInDataManipulation() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInProcedureCalls()
	 */
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSchemasInProcedureCalls() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInTableDefinitions()
	 */
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSchemasInTableDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInIndexDefinitions()
	 */
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSchemasInIndexDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInPrivilegeDefinitions()
	 */
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSchemasInPrivilegeDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInDataManipulation()
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCatalogsInDataManipulation() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInProcedureCalls()
	 */
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCatalogsInProcedureCalls() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInTableDefinitions()
	 */
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCatalogsInTableDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInIndexDefinitions()
	 */
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCatalogsInIndexDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInPrivilegeDefinitions()
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCatalogsInPrivilegeDefinitions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsPositionedDelete()
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		// Positioned delete and positioned update are separate predicates; an override of one
		// leaves the other throwing.
		throw new UnsupportedOperationException("Method supportsPositionedDelete() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsPositionedUpdate()
	 */
	public boolean supportsPositionedUpdate() throws SQLException {
		throw new UnsupportedOperationException("Method supportsPositionedUpdate() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSelectForUpdate()
	 */
	public boolean supportsSelectForUpdate() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSelectForUpdate() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsStoredProcedures()
	 */
	public boolean supportsStoredProcedures() throws SQLException {
		throw new UnsupportedOperationException("Method supportsStoredProcedures() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInComparisons()
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		// The four subquery-position predicates and supportsCorrelatedSubqueries follow the same
		// pattern, each failing on its own until overridden.
		throw new UnsupportedOperationException("Method supportsSubqueriesInComparisons() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInExists()
	 */
	public boolean supportsSubqueriesInExists() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSubqueriesInExists() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInIns()
	 */
	public boolean supportsSubqueriesInIns() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSubqueriesInIns() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInQuantifieds()
	 */
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throw new UnsupportedOperationException("Method supportsSubqueriesInQuantifieds() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCorrelatedSubqueries()
	 */
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throw new UnsupportedOperationException("Method supportsCorrelatedSubqueries() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsUnion()
	 */
	public boolean supportsUnion() throws SQLException {
		// supportsUnion and supportsUnionAll are independent here; an override returning true for
		// one tells a caller nothing about the other, which still throws.
		throw new UnsupportedOperationException("Method supportsUnion() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsUnionAll()
	 */
	public boolean supportsUnionAll() throws SQLException {
		throw new UnsupportedOperationException("Method supportsUnionAll() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossCommit()
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		// The four predicates about keeping cursors and statements open across commit and
		// rollback, from here through supportsOpenStatementsAcrossRollback, throw without regard
		// to any transaction state.
		throw new UnsupportedOperationException("Method supportsOpenCursorsAcrossCommit() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossRollback()
	 */
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw new UnsupportedOperationException("Method supportsOpenCursorsAcrossRollback() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossCommit()
	 */
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw new UnsupportedOperationException("Method supportsOpenStatementsAcrossCommit() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossRollback()
	 */
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw new UnsupportedOperationException("Method supportsOpenStatementsAcrossRollback() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxBinaryLiteralLength()
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		// The getMax* limits from here through getMaxUserNameLength all return int; under the JDBC
		// convention a subclass can return 0 for a limit that is unknown or absent, whereas this
		// default throws instead of returning any number.
		throw new UnsupportedOperationException("Method getMaxBinaryLiteralLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCharLiteralLength()
	 */
	public int getMaxCharLiteralLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxCharLiteralLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnNameLength()
	 */
	public int getMaxColumnNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInGroupBy()
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnsInGroupBy() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInIndex()
	 */
	public int getMaxColumnsInIndex() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnsInIndex() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInOrderBy()
	 */
	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnsInOrderBy() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInSelect()
	 */
	public int getMaxColumnsInSelect() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnsInSelect() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInTable()
	 */
	public int getMaxColumnsInTable() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxColumnsInTable() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxConnections()
	 */
	public int getMaxConnections() throws SQLException {
		// The class keeps no count of open connections, so an override of getMaxConnections has to
		// take its number from the backend it describes.
		throw new UnsupportedOperationException("Method getMaxConnections() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCursorNameLength()
	 */
	public int getMaxCursorNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxCursorNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxIndexLength()
	 */
	public int getMaxIndexLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxIndexLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxSchemaNameLength()
	 */
	public int getMaxSchemaNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxSchemaNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxProcedureNameLength()
	 */
	public int getMaxProcedureNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxProcedureNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCatalogNameLength()
	 */
	public int getMaxCatalogNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxCatalogNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxRowSize()
	 */
	public int getMaxRowSize() throws SQLException {
		// getMaxRowSize and doesMaxRowSizeIncludeBlobs pair up, the second qualifying the first;
		// with both defaults throwing, a caller checking row limits fails on the first call.
		throw new UnsupportedOperationException("Method getMaxRowSize() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#doesMaxRowSizeIncludeBlobs()
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw new UnsupportedOperationException("Method doesMaxRowSizeIncludeBlobs() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxStatementLength()
	 */
	public int getMaxStatementLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxStatementLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxStatements()
	 */
	public int getMaxStatements() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxStatements() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxTableNameLength()
	 */
	public int getMaxTableNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxTableNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxTablesInSelect()
	 */
	public int getMaxTablesInSelect() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxTablesInSelect() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxUserNameLength()
	 */
	public int getMaxUserNameLength() throws SQLException {
		throw new UnsupportedOperationException("Method getMaxUserNameLength() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDefaultTransactionIsolation()
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		// An override returns one of the Connection.TRANSACTION_* constants, for example
		// Connection.TRANSACTION_READ_COMMITTED, whose value is 2; this default returns no level
		// and throws.
		throw new UnsupportedOperationException("Method getDefaultTransactionIsolation() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTransactions()
	 */
	public boolean supportsTransactions() throws SQLException {
		// supportsTransactions does not gate the transaction queries after it; they throw on their
		// own even if a subclass overrides only this one to return false.
		throw new UnsupportedOperationException("Method supportsTransactions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTransactionIsolationLevel(int)
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// level is never read, so any value, including one that is not a defined isolation
		// constant such as -1, reaches the same throw; argument checking belongs in a subclass
		// override.
		throw new UnsupportedOperationException("Method supportsTransactionIsolationLevel() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions()
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw new UnsupportedOperationException("Method supportsDataDefinitionAndDataManipulationTransactions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDataManipulationTransactionsOnly()
	 */
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw new UnsupportedOperationException("Method supportsDataManipulationTransactionsOnly() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#dataDefinitionCausesTransactionCommit()
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		// dataDefinitionCausesTransactionCommit and dataDefinitionIgnoredInTransactions describe
		// handling of data definition statements inside transactions from two sides; each default
		// throws on its own, so neither can be used to infer the other.
		throw new UnsupportedOperationException("Method dataDefinitionCausesTransactionCommit() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#dataDefinitionIgnoredInTransactions()
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw new UnsupportedOperationException("Method dataDefinitionIgnoredInTransactions() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedures(String, String, String)
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// The ResultSet-returning catalog queries from here on ignore every pattern argument; a
		// null catalog, an empty schemaPattern or a "%" wildcard all reach the same throw, and no
		// ResultSet is created, so the caller has nothing to close.
		throw new UnsupportedOperationException("Method getProcedures() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedureColumns(String, String, String, String)
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("Method getProcedureColumns() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTables(String, String, String, String[])
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// types is not inspected, so passing null, an empty array or new String[] {"TABLE"} makes
		// no difference; the method throws before looking at any argument.
		throw new UnsupportedOperationException("Method getTables() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSchemas()
	 */
	public ResultSet getSchemas() throws SQLException {
		// getSchemas, getCatalogs and getTableTypes take no arguments, so changing inputs cannot
		// avoid their failure; only an override returns rows.
		throw new UnsupportedOperationException("Method getSchemas() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCatalogs()
	 */
	public ResultSet getCatalogs() throws SQLException {
		throw new UnsupportedOperationException("Method getCatalogs() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTableTypes()
	 */
	public ResultSet getTableTypes() throws SQLException {
		throw new UnsupportedOperationException("Method getTableTypes() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getColumns(String, String, String, String)
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// All four arguments are ignored; a caller iterating table columns gets this exception at
		// the call rather than an empty result it could loop over zero times.
		throw new UnsupportedOperationException("Method getColumns() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getColumnPrivileges(String, String, String, String)
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("Method getColumnPrivileges() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTablePrivileges(String, String, String)
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new UnsupportedOperationException("Method getTablePrivileges() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getBestRowIdentifier(String, String, String, int, boolean)
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// scope and nullable are never read, so every combination of scope constant and nullable
		// flag ends in the same exception.
		throw new UnsupportedOperationException("Method getBestRowIdentifier() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getVersionColumns(String, String, String)
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("Method getVersionColumns() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getPrimaryKeys(String, String, String)
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// getPrimaryKeys, getImportedKeys and getExportedKeys take the same catalog, schema and
		// table triple, but none reads it; each throws on entry.
		throw new UnsupportedOperationException("Method getPrimaryKeys() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getImportedKeys(String, String, String)
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("Method getImportedKeys() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getExportedKeys(String, String, String)
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("Method getExportedKeys() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCrossReference(String, String, String, String, String, String)
	 */
	public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		// All six arguments, for the primary-side and foreign-side tables, are ignored; the call
		// fails the same way whether or not those tables exist.
		throw new UnsupportedOperationException("Method getCrossReference() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTypeInfo()
	 */
	public ResultSet getTypeInfo() throws SQLException {
		// getTypeInfo takes no input and returns no rows by default, so type-mapping code that
		// depends on it needs a subclass override.
		throw new UnsupportedOperationException("Method getTypeInfo() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getIndexInfo(String, String, String, boolean, boolean)
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		// unique and approximate are not consulted, so asking for unique-only or approximate index
		// information makes no difference to the outcome.
		throw new UnsupportedOperationException("Method getIndexInfo() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsResultSetType(int)
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		// type is not read, so ResultSet.TYPE_FORWARD_ONLY and ResultSet.TYPE_SCROLL_INSENSITIVE
		// both lead to this exception rather than to true or false.
		throw new UnsupportedOperationException("Method supportsResultSetType() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsResultSetConcurrency(int, int)
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Neither type nor concurrency is checked; a pair such as ResultSet.TYPE_FORWARD_ONLY with
		// ResultSet.CONCUR_READ_ONLY throws exactly like any other pair.
		throw new UnsupportedOperationException("Method supportsResultSetConcurrency() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownUpdatesAreVisible(int)
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// The six visibility predicates from here through othersInsertsAreVisible take the
		// result-set type as their only argument and ignore it, so each throws for every type
		// value.
		throw new UnsupportedOperationException("Method ownUpdatesAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownDeletesAreVisible(int)
	 */
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("Method ownDeletesAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownInsertsAreVisible(int)
	 */
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("Method ownInsertsAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersUpdatesAreVisible(int)
	 */
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("Method othersUpdatesAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersDeletesAreVisible(int)
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("Method othersDeletesAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersInsertsAreVisible(int)
	 */
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("Method othersInsertsAreVisible() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#updatesAreDetected(int)
	 */
	public boolean updatesAreDetected(int type) throws SQLException {
		// updatesAreDetected, deletesAreDetected and insertsAreDetected also ignore type;
		// overriding the visibility predicates above gives these no answer.
		throw new UnsupportedOperationException("Method updatesAreDetected() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#deletesAreDetected(int)
	 */
	public boolean deletesAreDetected(int type) throws SQLException {
		throw new UnsupportedOperationException("Method deletesAreDetected() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#insertsAreDetected(int)
	 */
	public boolean insertsAreDetected(int type) throws SQLException {
		throw new UnsupportedOperationException("Method insertsAreDetected() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsBatchUpdates()
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		// supportsBatchUpdates throws rather than returning false, so code that uses this answer
		// to choose between executeBatch and single executes must catch the exception to pick a
		// path.
		throw new UnsupportedOperationException("Method supportsBatchUpdates() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getUDTs(String, String, String, int[])
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		// typeNamePattern and types are ignored, so a null types array, which would request all
		// user-defined types, and a one-element filter array end the same way.
		throw new UnsupportedOperationException("Method getUDTs() not yet implemented.");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		// The class holds no Connection reference, so this default has nothing to return; a
		// subclass that keeps the connection it describes overrides this to hand it back.
		throw new UnsupportedOperationException("Method getConnection() not yet implemented.");
	}

	
}
