/*
 * One CORBA call parameter: direction or role code, name, value and optional Any.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import org.omg.CORBA.Any;

public class CORBAParam {
	public static final int IN=0;
	public static final int OUT=1;
	public static final int INOUT=2;
	public static final int RETTYPE=3;
	public static final int EXCEPTION=4;

    /**
     * -1 until set by the constructor to a code above.
     */
    public int type = -1;
    public String name = null;
    public Object value = null;
	public Any any = null;
    public CORBAParam(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

}
