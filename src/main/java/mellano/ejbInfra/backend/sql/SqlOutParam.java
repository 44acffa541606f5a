/*
 * Describes an output parameter by position, SQL type and scale, none of which changes after
 * construction.
 */
package mellano.ejbInfra.backend.sql;

public class SqlOutParam {
    /**
     * Scale marker stored when no scale is given, as the two-argument constructor does.
     */
    public static final int NON_NUMERIC = -1;

    private int position;
    private int sqlType;
    private int scale;


    public SqlOutParam(int position, int sqlType, int scale) {
        this.position = position;
        this.sqlType = sqlType;
        this.scale = scale;
    }

    public SqlOutParam(int position, int sqlType) {
        this(position, sqlType, NON_NUMERIC);
    }

    public int getPosition(){
        return this.position;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public int getScale() {
        return this.scale;
    }

}
