package mellano.ejbInfra.backend.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Runs the SQL text as a PreparedStatement, which accepts only IN parameters.
 */
public abstract class SqlPreparedStatement extends SqlStatement {

    /** get the statement, as a prepared statement that can be executed later.
     * @exception Exception
     */
    public Statement getStatement() throws Exception {
        if (statement == null) {
            // Prepared once from getSqlString and reused until close.
            statement = con.prepareStatement(getSqlString());
        }
        setParams(); //setParams should be implemented to match the sqlString object
        return statement;
    }

    protected void setParams() throws Exception {
        Object obj;
        if (sqlParams == null) return; // a null IN object: no parameters to set
        Enumeration e = sqlParams.getSqlParams();
        while (e.hasMoreElements()) {
            obj = e.nextElement();
            // Any OUT or INOUT parameter throws, but parameters set before it stay on the
            // statement.
            if ( obj instanceof SqlInParam ) {
                SqlInParam param = (SqlInParam) obj;
                //inspite of the fact that name setObject suits setInParameter also, it has to be implemented in such a way
                ( (PreparedStatement) statement ).setObject( param.getPosition(), param.getParamObject() );
            } else throw new Exception( "class:" + obj.getClass().getName() + " is not a valid sql IN parameter" );
        }
    }

    /** execute the statement.
       * @exception SQLException
    */
    public void execute() throws SQLException {
        ( (PreparedStatement) statement).execute();
    }
}
