/*
 * Holds a value to bind as an input parameter with its parameter position; neither changes after
 * construction.
 */
package mellano.ejbInfra.backend.sql;

public class SqlInParam {
    private int position;
    private Object paramObj;
    public SqlInParam(int position, Object paramObj){
        this.position = position;
        this.paramObj = paramObj;
    }

    public int getPosition(){
        return this.position;
    }

    public Object getParamObject(){
        return this.paramObj;
    }

}
