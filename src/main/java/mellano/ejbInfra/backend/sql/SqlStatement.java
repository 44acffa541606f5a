package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Base for SQL procedures. Each instance holds one statement, reused across calls until close.
 * Subclasses supply the SQL text and wait.
 */
public abstract class SqlStatement implements BackendProcedure {
    protected Connection con = null;
    protected Statement statement = null;
    protected SqlParamSet sqlParams = null;
    protected SqlTransaction tx = null;

    /** execute the procedure, and wait for the reply.
     * use the specified transaction if not null.
     * @param objTx Optional.
     * * @param objIN  the in data for the prcedure.
     * */
    public void callWait(BackendTransaction objTx, Object objIN, Object objOUT) throws Exception {
        // execute blocks, so the results are complete when wait runs.
        call(objTx, objIN);
        wait( objOUT );
    }

    /** execute the procedure asynchronically.
     * use the specified transaction if not null.
     * @param objTx Optional.
     * * @param objIN  the in data for the prcedure.
     * */
    public void call(BackendTransaction objTx, Object objIN) throws Exception {
        // A null transaction leaves any earlier one in tx. Commit behaviour follows the
        // connection's auto-commit state, not this field.
        if (objTx != null) {
            if (objTx instanceof SqlTransaction) {
                tx = (SqlTransaction) objTx;
            } else
                throw new Exception("class:" + objTx.getClass().getName() + " is not instance of SqlTransaction"); // error message
        }
        sqlParams = getSqlParams(objIN); // in case of null objIN, sqlParams is null also.
        statement = getStatement(); //getStatement is responsible for setting the parameters
        execute(); // just execute a statement after the  parameters are set, in async mode
    }

    /**
     * Subclasses override this to turn their own IN types into a SqlParamSet.
     */
    public SqlParamSet getSqlParams( Object objIN ) throws Exception {
        // in case of null objIN, it is OK, may be the method getStatement does not need a param
        if (objIN == null) return null;
        // if the objIN is SqlParamSet instance then it is o'k
        if (objIN instanceof SqlParamSet)
            return (SqlParamSet) objIN;

        // else : should be implemented by the sql service, that knows to transfer
        // the objIN into a sqlParams of type SqlParamSet.
        throw new Exception("IN object is class:" + objIN.getClass().getName() + " should be instance of SqlParamSet, or, " +
                "Method getSqlParams should be overriden."); // error message
    }

    /** get the statement, that can be executed later.
     * @exception Exception
     */
    public Statement getStatement()  throws Exception {
        if (statement == null) {
            // A plain Statement takes no parameters; the SQL text is supplied at execute time.
            statement = con.createStatement();
        }
        return statement;
    }

    /** get the SQL string to be executed. Should be implemented to each service.
     * @return java.lang.String
     * @exception Exception
     */
    public abstract String getSqlString() throws Exception;

    /** wait for the last "open call" to return, and then retuen.
     * For SQL , this parameter is ignored, as the call waits always.
     */
    public abstract void wait( Object objOUT ) throws Exception;

    /** execute the statement.
     * @exception Exception
     */
    public void execute() throws Exception {
        // Unlike the prepared subclasses, getSqlString is read again on every execute.
        statement.execute(getSqlString());
    }

    /** close the procedure at the backend SPE : the statement
     * @exception Exception
     */
    public void close() throws Exception {
        // Clearing the statement makes the next call build a new one. The shared connection stays
        // open.
        if( statement != null ) statement.close();
        statement = null;
        sqlParams = null;
    }

    /** set the SQL connection
     * @param con java.sql.Connection
     */
    public void setConnection(Connection con) {
        this.con = con;
    }

    /** get the class of the request parameters object. It should be a class of one of Sql collection classes.
     * @return java.lang.Class
     */
    public Class getRequestClass(){
        // Callers are expected to pass IN objects of this type unless getSqlParams is overridden.
        return SqlParamSet.class;
    }

    /** get the name of the service : null.
     * @return java.lang.String
     */
    public String getServiceName(){
        return null;
    }
}
