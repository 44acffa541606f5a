/*
 * Stand-in for WebLogic Server's weblogic.wtc.jatmi.TypedFML32 (WebLogic Tuxedo Connector),
 * which no registry serves: an FML32 buffer holding, for each field id, its occurrences in order.
 * Fget returns the Java object stored by Fchg (Integer, Short, Byte, Float, Double, String...).
 */
package weblogic.wtc.jatmi;

import java.util.Hashtable;
import java.util.Vector;

public class TypedFML32 implements TypedBuffer {
	private Hashtable fields = new Hashtable();

	public TypedFML32() {
	}

	/**
	 * sets occurrence oc of field fldid to value; the occurrences between the last one
	 * present and oc are added as not present.
	 */
	public synchronized void Fchg(int fldid, int oc, Object value) throws Ferror {
		Integer key = new Integer(fldid);
		Vector occs = (Vector)fields.get(key);
		if (occs == null) {
			occs = new Vector();
			fields.put(key, occs);
		}
		if (oc >= occs.size()) {
			occs.setSize(oc + 1);
		}
		occs.setElementAt(value, oc);
	}

	/** returns occurrence oc of field fldid, or throws Ferror FNOTPRES if it is not there */
	public synchronized Object Fget(int fldid, int oc) throws Ferror {
		Vector occs = (Vector)fields.get(new Integer(fldid));
		Object value = null;
		if (occs != null && oc >= 0 && oc < occs.size()) {
			value = occs.elementAt(oc);
		}
		if (value == null) {
			throw new Ferror(Ferror.FNOTPRES, "field " + fldid + " occurrence " + oc + " not present");
		}
		return value;
	}
}
