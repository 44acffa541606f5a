/*
 * Holds a call's return value and output parameters keyed by name.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Hashtable;

public class CORBAResponse {

    public Hashtable inoutParams = new Hashtable();
    public Object returnValue = null;

    public CORBAResponse() {
	}

	/**
	 * Hashtable throws on a null name or value.
	 */
	public void putValue(CORBAParam param) {
		inoutParams.put(param.name, param.value);
	}

}
