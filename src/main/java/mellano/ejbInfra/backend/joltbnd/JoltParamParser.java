package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.ParamField;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.general.ReflectionCache;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Class for handling I/O parameters when calling Tuxedo services using
 * Using I/O parameters from the input object to the Tuxedo object, and
 * vise versa.
 * Using reflection cache for optimization.
 */
public class JoltParamParser {

    public static final String TRACE_LEVEL_IN = "jolt.in";
    public static final String TRACE_LEVEL_OUT = "jolt.out";


    /**
     * Copies the values of the relevant input parameters from the Java object
     * to the input buffer of the Tuxedo service call. Iterates through all the
     * input parameter fields and copies their values.
     *
     * @param  inParam  Java object holding the input parameters.
     * @param  proc     instance of JoltBackendProcedure from which to get handle
     *                   of JoltRemoteService (i.e. - call .setXXXItem() method).
     * @throws Exception if encountered reflection error.
     */
    public static void storeParam(Object inParam, Object proc) throws Exception {

        storeParamItem(inParam, proc, null);
    }


    /**
     * Copies the values of the relevant input parameters from the Java object
     * to the input buffer of the Tuxedo service call. Iterates through all the
     * input parameter fields and copies their values.
     *
     * @param  inParam  Java object holding the input parameters.
     * @param  proc     instance of JoltBackendProcedure from which to get handle
     *                   of JoltRemoteService (i.e. - call .setXXXItem() method).
     *
     * @throws Exception if encountered reflection error.
     */
    private static void storeParamItem(Object inParam, Object proc, Hashtable fieldsCount) throws Exception {

        // Checked again at each nesting level, since this method also handles nested objects.
        if (!(proc instanceof BackendProcedure)) {
            throw new Exception("procedure isn't instance of BackendProcedure");
        }
        // A fresh table on each top-level call, shared by every nested level, so occurrence
        // indexes restart at 0 per call and run on across nested objects and arrays.
        if (fieldsCount == null) {
            fieldsCount = new Hashtable();
        }

        // The object must not be null; nested nulls are caught below before this is reached.
        Class c = inParam.getClass();
        // The order of these fields decides which occurrence index each value gets. Store and
        // retrieve depend on the same walk order.
        Field[] fields = ReflectionCache.getInstance().getFields(c);

        for (int i = 0; i < fields.length; i++) {
            Class fieldType = fields[i].getType();
            // Primitive fields are never sent; only objects, arrays and param fields take part.
            if (fieldType.isPrimitive()) {
                //	Primitive fields are skipped.
                continue;
            }

            try {
                Object fieldValue = fields[i].get(inParam);
                if (fieldValue == null) {
                    if (fieldType.isArray()) {
                        Log.TRACE(null, "warning : input array is null -> skipping it.", TRACE_LEVEL_IN);
                    } else {
                        Log.TRACE(null, "warning : input param field is null -> skipping it.", TRACE_LEVEL_IN);
                    }
                } else if (fieldType.isArray()) {
                    doStoreArrayAction(fieldValue, proc, fieldsCount);
                } else if (fieldValue instanceof JoltParamField) {
                    doStoreParam((JoltParamField) fieldValue, proc, fieldsCount);
                } else {
                    storeParamItem(fieldValue, proc, fieldsCount);
                }
            } catch (Throwable t) {
                // Only the message of the cause is kept. Because each nesting level wraps again, a
                // deep failure carries one prefix per level.
                throw new Exception("Failed setting input param :" + t.getMessage());
            }

        } //for
    }


    private static void doStoreArrayAction(Object fieldValue, Object proc, Hashtable fieldsCount)
        throws Exception {
        Object o;
        // Elements are visited in index order and nested arrays are flattened, so each element
        // that is a param field takes the next occurrence index for its name.
        for (int j = 0; j < Array.getLength(fieldValue); j++) {
            o = Array.get(fieldValue, j);
            if (o == null) {
                Log.TRACE(null, "warning : input array element is null -> skipping it.", TRACE_LEVEL_IN);
            } else if (o instanceof JoltParamField) {
                doStoreParam((JoltParamField) o, proc, fieldsCount);
            } else if (o.getClass().isArray()) {
                doStoreArrayAction(o, proc, fieldsCount);
            } else {
                storeParamItem(o, proc, fieldsCount);
            }
        }
    }


    private static void doStoreParam(JoltParamField fv, Object proc, Hashtable fieldsCount) throws Exception {
        // The occurrence is counted before the empty and null checks, so a skipped field still
        // uses up its index and later occurrences of the same name keep their positions.
        int recNum = stepFieldOccurrenceByOne(fv, fieldsCount);
        if (fv.isEmpty()) {
            Log.TRACE(null,
                      "Skipping empty field: fieldName=" +
                      fv.getFieldName(),
                      TRACE_LEVEL_IN);
            return;
        }

        // An emptiness check alone is not enough; a field can be non-empty and still hold a null
        // value.
        Object fieldObj = fv.getValue();
        if (fieldObj == null) {
            Log.TRACE(null,
                      "Skipping null field: fieldName=" +
                      fv.getFieldName(),
                      TRACE_LEVEL_IN);
            return;
        }
        fv.store(proc, recNum);
        StringBuffer sb = new StringBuffer();
        sb.append("Storing: fieldName=").append(fv.getFieldName());
        sb.append(" value=").append(fieldObj);
        sb.append(" recNum=").append(recNum);
        Log.TRACE(null, sb.toString(), TRACE_LEVEL_IN);
    }


    /**
     * Copies the values of the relevant output parameters from the output buffer
     * of the Jolt service call into the java object that will be returned to the
     * EJB caller. Iterates through all the output parameter fields and copies their values.
     *
     * @param  outParam  Java object holding the output parameters.
     * @param  proc       instance of JoltBackendProcedure from which to get handle
     *                     of JoltRemoteService (i.e. - call .getXXXItem() method).
     *
     * @throws Exception if encountered reflection error.
     */
    public static void retrieveParam(Object outParam, Object proc) throws Exception {

        retrieveParamItems(outParam, proc, null);
    }


    /**
     * Copies the values of the relevant output parameters from the output buffer
     * of the Jolt service call into the java object that will be returned to the
     * EJB caller. Iterates through all the output parameter fields and copies their values.
     *
     * @param  outParam  Java object holding the output parameters.
     * @param  proc       instance of JoltBackendProcedure from which to get handle
     *                     of JoltRemoteService (i.e. - call .getXXXItem() method).
     *
     * @throws Exception if encountered reflection error.
     */
    private static void retrieveParamItems(Object outParam, Object proc, Hashtable fieldsCount) throws Exception {

        if (!(proc instanceof BackendProcedure)) {
            throw new Exception("procedure isn't instance of BackendProcedure");
        }
        // A fresh table on each top-level call, shared by every nested level, so occurrence
        // indexes restart at 0 per call.
        if (fieldsCount == null) {
            fieldsCount = new Hashtable();
        }

        Field rowCountField = null;
        if (outParam instanceof JoltListOutput) {
            rowCountField = ((JoltListOutput) outParam).getRowCountField();
        }

        Class outParamClass = outParam.getClass();
        Field[] fields = ReflectionCache.getInstance().getFields(outParamClass);
        
        try {
            for (int i = 0; i < fields.length; i++) {
                Class fieldType = fields[i].getType();
                //	Primitive fields are skipped.
                if (fieldType.isPrimitive()) {
                    continue;
                }
                Object fieldObject = fields[i].get(outParam);
                if (fieldObject == null) {
                    if (fieldType.isArray()) {
                        Log.log(null, "ejbInfra_JOLT_OUT_ARRAY_NULL", null, null, null);
                    } else {
                        Log.log(null, "ejbInfra_JOLT_OUT_PARAM_NULL", null, null, null);
                    }
                } else if (fieldType.isArray()) {
                    doRetrieveArrayAction(fieldObject, proc, fieldsCount);
                } else if (fieldObject instanceof ParamField) {
                    JoltParamField jsPF = (JoltParamField) fieldObject;
                    // Stepped before retrieve, so an occurrence missing from the reply still
                    // advances the count for the next one with this name.
                    int recNum = stepFieldOccurrenceByOne(fieldObject, fieldsCount);
                    try {
                        jsPF.retrieve(proc, recNum);
                        // The row count holder is told only after its own field was read without
                        // error.
                        if (fields[i].equals(rowCountField)) {
                            ((JoltListOutput) outParam).rowCountRetrieved();
                        }

                        StringBuffer sb = new StringBuffer();
                        sb.append("Retrieving: fieldName=").append(jsPF.getFieldName());
                        sb.append(" value=").append(jsPF.getValue());
                        sb.append(" recNum=").append(recNum);
                        Log.TRACE(null, sb.toString(), TRACE_LEVEL_OUT);
                    } catch (NoSuchFieldError e) {
                        // A field absent from the reply is marked empty instead of failing the
                        // whole call.
                        jsPF.setEmpty(); // mark this field as not valid
                        Log.TRACE(null,
                                  "Skipping Jolt out field: fieldName=" + jsPF.getFieldName(),
                                  TRACE_LEVEL_OUT);
                    }
                } else {// nested parameter object
                    retrieveParamItems(fieldObject, proc, fieldsCount);
                }
            } //for
        } catch (Throwable t) {
            // The whole loop is inside one try, so the first failing field stops retrieval of all
            // the fields after it.
            throw new Exception("Failed getting output param :" + t.getMessage());
        }
    }


    private static void doRetrieveArrayAction(Object fieldObject, Object proc, Hashtable fieldsCount)
        throws Exception {
        for (int j = 0; j < Array.getLength(fieldObject); j++) {
            Object o = Array.get(fieldObject, j);
            if (o == null) {
                Log.log(null, "ejbInfra_JOLT_OUT_PARAM_NULL", null, null, null);
            } else if (o instanceof JoltParamField) {
                JoltParamField jsPF = (JoltParamField) o;
                int recNum = stepFieldOccurrenceByOne(o, fieldsCount);
                try {
                    jsPF.retrieve(proc, recNum);
                    StringBuffer sb = new StringBuffer();
                    sb.append("Retrieving Jolt out: fieldName=").append(jsPF.getFieldName());
                    sb.append(" value=").append(jsPF.getValue());
                    sb.append(" recNum=").append(recNum);
                    Log.TRACE(null, sb.toString(), TRACE_LEVEL_OUT);
                } catch (NoSuchFieldError e) {
                    jsPF.setEmpty();
                    Log.TRACE(null,
                              "Skipping Jolt out field: fieldName=" + jsPF.getFieldName(),
                              TRACE_LEVEL_OUT);
                }
            } else {//	NOT A JoltParam... may be array or obj
                // Anything that is neither a param field nor an array is taken as a nested
                // parameter object and walked field by field.
                if (o.getClass().isArray()) {
                    doRetrieveArrayAction(o, proc, fieldsCount);
                } else {
                    retrieveParamItems(o, proc, fieldsCount);
                }
            }
        }
    }


    /**
     * Returns the occurrence index of this field name within one call, counting from 0. If the
     * same name is met three times during the walk, the indexes are 0, 1 and 2. The argument must
     * be a JoltParamField, or the cast fails.
     */
    private static final int stepFieldOccurrenceByOne(Object fieldObject, Hashtable fieldsCount) {
        String fieldname = ((JoltParamField) fieldObject).getFieldName();
        int recNum;
        Object counter = fieldsCount.get(fieldname);
        if (counter == null) {
            fieldsCount.put(fieldname, new Integer(0));
            recNum = 0;
        } else {
            recNum = (Integer) counter;
            fieldsCount.put(fieldname, new Integer(recNum + 1));
            recNum++;
        }
        return recNum;
    }
}
