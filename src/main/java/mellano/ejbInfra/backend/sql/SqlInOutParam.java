/*
 * Pairs an input parameter and an output parameter built at the same position, so one object
 * carries the bound value together with the expected SQL type and scale.
 */
package mellano.ejbInfra.backend.sql;

public class SqlInOutParam { // most behave as either an In paramater oOut parameter
    private SqlInParam inParam;
    private SqlOutParam outParam;

    public SqlInOutParam(int position, Object obj, int sqlType, int scale){
        this.inParam = new SqlInParam(position, obj);
        this.outParam = new SqlOutParam(position, sqlType, scale);
    }

    /**
     * Without a scale argument the output half records SqlOutParam.NON_NUMERIC as its scale.
     */
    public SqlInOutParam(int position, Object obj, int sqlType){
      this.inParam = new SqlInParam(position, obj);
      this.outParam = new SqlOutParam(position, sqlType);
    }

    public Object getParamObject(){
        return inParam.getParamObject();
    }

    /**
     * Both halves share one position, so the input half's position also stands for the output
     * half.
     */
    public int getPosition(){
        return inParam.getPosition();
    }

    /**
     * Type and scale come from the output half.
     */
    public int getSqlType(){
        return outParam.getSqlType();
    }

   public int getScale(){
        return outParam.getScale();
    }

    public SqlInParam getInParam(){
        return inParam;
    }

    public SqlOutParam getOutParam(){
        return outParam;
    }

}
