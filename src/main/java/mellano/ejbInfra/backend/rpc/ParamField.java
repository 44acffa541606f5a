package mellano.ejbInfra.backend.rpc;

import java.io.Serializable;

public interface ParamField extends Serializable {
    /** store the field value in the in_beanObject */
    public void store(Object in_beanObject, int index) throws Exception;
    /** retrieve a response value and set the field value */
    public void retrieve(Object out_beanObject, int index) throws Exception;
}
