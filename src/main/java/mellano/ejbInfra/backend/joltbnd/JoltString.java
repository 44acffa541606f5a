package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

/**
 * This class is a representation of Jolt field of type STRING to be transferred
 * to/from Tuxedo services through Jolt binding
 *
 * @see JoltParamField
 *
 */
public class JoltString extends JoltParamField {

    public JoltString(String fieldName, String value) {
        setFieldName(fieldName);
        set(value);
    }

    public JoltString(String fieldName, String value, boolean empty) {
        this(fieldName, value);
        if (empty) {
            setEmpty();
        }
    }


    /**
     * setter of the string value
     * @param value
     */
    public void set(String value) {
        setValue(value);
    }


    /**
     * getter of the string value
     * @return string value of field
     */
    public String get() {
        return ((String) getValue());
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
                jrs.setStringItem(getFieldName(), fieldNo, get());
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
                String res =
                    jrs.getStringItemDef(getFieldName(), fieldNo, getDef());
                set(res);
            }
        } else
            throw new Exception("Retrieve failed : procedure isn't instance of JoltBackendProcedure");
    }

    /**
     * provides string default value.
     */
    protected String getDef() {
        return ((String) getDefValue());
    }
}
