/*
 * Collects ordered parameters, a primary key and extra named values for one CORBA call.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Hashtable;
import java.util.Vector;

public class CORBARequest {

    /**
     * Kept in insertion order.
     */
    public Vector params = new Vector(); //of CORBAParam
    public Object pk = null;
    public Hashtable extraParams = new Hashtable();

    public CORBARequest() {
    }

    public void insertParam(CORBAParam param) {
        params.addElement(param);
    }
}
