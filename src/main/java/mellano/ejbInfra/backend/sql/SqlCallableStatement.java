package mellano.ejbInfra.backend.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Runs the SQL text as a CallableStatement, so parameters may be IN, OUT or INOUT.
 */
public abstract class SqlCallableStatement extends SqlPreparedStatement {

    /** get the statement, as a prepared statement that can be executed later.
     * @exception Exception
     */
    public Statement getStatement() throws Exception {
        if (statement == null) {
            // Prepared once and reused until close. Later changes to getSqlString are ignored
            // until then.
            statement = con.prepareCall(getSqlString());
        }
        // Parameters are applied again on every call, overwriting the previous values.
        setParams(); //setParams should be implemented to match the sqlString object
        return statement;
    }

    protected void setParams() throws Exception {
        Object obj;
        if (sqlParams == null) return; // a null IN object: no parameters to set
        Enumeration e = sqlParams.getSqlParams();
        while (e.hasMoreElements()) {
            obj = e.nextElement();
            if ( obj instanceof SqlInParam ) {
                setInParam( (SqlInParam) obj );
            } else if ( obj instanceof SqlOutParam ) {
                setOutParam( (SqlOutParam) obj );
            } else if ( obj instanceof SqlInOutParam ) {
                // Sets the IN value and registers the OUT type, each at the position its own
                // object reports.
                setInParam( ((SqlInOutParam) obj).getInParam() );
                setOutParam( ((SqlInOutParam) obj).getOutParam() );
            } else throw new Exception( "class:" + obj.getClass().getName() + " is not a valid sql parameter" );
        }

    }

    protected void setInParam( SqlInParam param ) throws Exception {
        try {
            //inspite of the fact that name setObject suits setInParameter also, it has to be implemented in such a way
            ( (CallableStatement) statement ).setObject( param.getPosition(), param.getParamObject() );
        } catch (Exception ex) {
            throw new Exception("Cannot setObject as IN param: " + ex.getMessage());
        }
    }

    protected void setOutParam( SqlOutParam param ) throws Exception {
        try {
            // NON_NUMERIC selects the overload without a scale. Any other value is passed as the
            // scale, as NUMERIC and DECIMAL need.
            if ( param.getScale() == SqlOutParam.NON_NUMERIC ) {
                ( (CallableStatement) statement ).registerOutParameter(
                                                       param.getPosition(), param.getSqlType() );
            } else {
                ( (CallableStatement) statement ).registerOutParameter(
                                                       param.getPosition(), param.getSqlType(), param.getScale() );
            }
        } catch (Exception ex) {
            throw new Exception("Cannot setObject as OUT param: " + ex.getMessage());
        }
    }
    /** execute the statement.
       * @exception SQLException
    */
    public void execute() throws SQLException {
        ( (CallableStatement) statement).execute();
    }
}
