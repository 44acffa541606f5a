package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

/**
 * <p>Represents a field of Jolt type SHORT value to be transferred
 * to/from Tuxedo services through the Jolt binding.
 */
public class JoltShort extends JoltParamField {

    public JoltShort(String fieldName, short value) {
        setFieldName(fieldName);
        set(value);
    }

    public JoltShort(String fieldName, short value, boolean empty) {
        this(fieldName, value);
        if (empty) {
            setEmpty();
        }
    }


    /**
     * setter of the SHORT value
     * @param value
     */
    public void set(short value) {
        setValue(new Short(value));
    }


    /**
     * getter of the SHORT value
     * @return SHORT value
     */
    public short get() {
        return ((Short) getValue()).shortValue();
    }


    /**
     * stores the Jolt field value from the inside of domain protocol
     * java object into the Jolt request method
     *
     * @param  dst     is a handle to struct representing Tuxedo service input parameter,
     *                 and used to actually set the Jolt value for parameter
     * @param  fieldNo is number of occurence of this field in the list
     * @throws Exception if parameter is not of JoltBackendProcedure type
     */
    @Override
    public void store(Object dst, int fieldNo) throws Exception {

        JoltRemoteService jrs =
            ((JoltBackendProcedure) dst).getJoltRemoteService();
        if (jrs != null) {
            try {
                jrs.setShortItem(getFieldName(), fieldNo, get());
            } catch (Throwable t) {// report the failing field
                throw new Exception("Failed to store " + getFieldName());
            }
        }
    }


    /**
     * retrieves the Jolt field value from the outside of domain protocol
     * Jolt reply method into the java object
     *
     * @param  src     is a handle to struct representing Tuxedo service output
     *                 parameter, and used to actually get the Jolt value for parameter
     * @param  fieldNo is number of occurence of this field in the list
     * @throws Exception if parameter is not of JoltBackendProcedure type
     */
    @Override
    public void retrieve(Object src, int fieldNo) throws Exception {
        if (src instanceof JoltBackendProcedure) {
            JoltRemoteService jrs =
                ((JoltBackendProcedure) src).getJoltRemoteService();
            if (jrs != null) {
                short res =
                    jrs.getShortItemDef(getFieldName(), fieldNo, getDef());
                set(res);
            }
        } else
            throw new Exception("Retrieve failed : procedure isn't instance of JoltBackendProcedure");
    }


    /**
     * provides short default value.
     */
    protected short getDef() {
        return ((Short) getDefValue()).shortValue();
    }
}
