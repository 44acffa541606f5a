/*
 * Collects input, output and in/out parameter objects in one list in the order they are added.
 * Each overload that takes raw values builds the matching parameter object and passes it to the
 * adder that takes an object.
 */
package mellano.ejbInfra.backend.sql;

import java.util.Enumeration;
import java.util.Vector;

public class SqlParamSet {
    /**
     * Raw Vector mixing SqlInParam, SqlOutParam and SqlInOutParam elements; positions are not
     * checked, so duplicates are kept.
     */
    private Vector sqlParams = new Vector();

    public SqlParamSet() {
    }

    public void addInParam( SqlInParam param ) {
        sqlParams.addElement( param );
    }

    public void addInParam(int position, Object paramObj) {
        this.addInParam( new SqlInParam(position, paramObj) );
    }

    public void addOutParam( SqlOutParam param ) {
        sqlParams.addElement( param );
    }

    public void addOutParam(int position, int sqlType, int scale) {
        this.addOutParam( new SqlOutParam(position, sqlType, scale) );
    }

    public void addOutParam(int position, int sqlType) {
        this.addOutParam( new SqlOutParam(position, sqlType) );
    }

    public void addInOutParam( SqlInOutParam param ) {
        sqlParams.addElement( param );
    }

    public void addInOutParam(int position, Object obj, int sqlType, int scale) {
        this.addInOutParam( new SqlInOutParam(position, obj, sqlType, scale) );
    }

    public void addInOutParam(int position, Object obj, int sqlType) {
        this.addInOutParam( new SqlInOutParam(position, obj, sqlType) );
    }

    /**
     * Elements come back in insertion order with mixed types; an empty set yields an empty
     * enumeration.
     */
    public Enumeration getSqlParams() {
        return sqlParams.elements();
    }
}
