/*
 * Holds one FML32 field id and its value, copying it into a TypedFML32 buffer with store or out of
 * one with retrieve at a given occurrence; the empty flag makes store skip the field and getValue
 * throw.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.ParamField;
import mellano.ejbInfra.util.Log;

import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.TypedFML32;

public abstract class WTCParam implements ParamField{
	
	private int id = 0;
	protected Object value = null;
	/**
	 * Set only by setEmpty or the three-argument constructor, and cleared by setValue, so a
	 * successful retrieve makes the field non-empty again.
	 */
	private boolean empty = false;
	
	public WTCParam(int id, Object value) {
		this.id = id;
		this.value = value;
	}

	public WTCParam(int id, Object value,boolean empty) {
		this.id = id;
		this.value = value;
		this.empty = empty;
	}
	
	public int getId() {
		return id;
	}

	public Object getValue() {
		if(empty){
			throw new NoSuchFieldError("Trying to get value of empty WTC field. Field id: " + id);
		}
		return value;
	}
	
	protected void setValue(Object value) {
		this.value = value;
		empty = false;
	}

	public void setEmpty() {
		empty = true;		
	}

	public boolean isEmpty() {
		return empty;
	}

	public void store(Object dst, int occurance) throws Exception{
		if(empty){
			Log.TRACE(null, "Skipping empty field: " + toString(occurance), WTCBackendProcedure.TRACE_LEVEL_IN);
			return;
		}
		// Empty or null values are skipped rather than written, so the buffer keeps whatever that
		// occurrence already held.
		if(value == null){
			Log.TRACE(null, "Skipping null field: " + toString(occurance), WTCBackendProcedure.TRACE_LEVEL_IN);
			return;
		}
		Log.TRACE(null, "Storing field: " + toString(occurance), WTCBackendProcedure.TRACE_LEVEL_IN);
		((TypedFML32)dst).Fchg(id, occurance, value);
	}

	public void retrieve(Object src, int occurance) throws Exception{
		try{
			setValue(((TypedFML32)src).Fget(id, occurance));
			Log.TRACE(null, "Retrieved field: " + toString(occurance), WTCBackendProcedure.TRACE_LEVEL_OUT);
		}catch(Ferror e){
			// An absent field is not an error here: value and the empty flag stay as they were,
			// while any other Ferror code propagates.
			if(e.getFerror() != Ferror.FNOTPRES){ //if not FNOTPRES error re-throw
				throw e;
			}
			Log.TRACE(null, "Field not present: " + toString(occurance), WTCBackendProcedure.TRACE_LEVEL_OUT);			
		}
	}
	
	/**
	 * Prints the held value even when the field is marked empty.
	 */
	private String toString(int occurance){
		StringBuffer sb = new StringBuffer();
		
		sb.append("field id = ");
		sb.append(id);
		
		sb.append(" occurance = ");
		sb.append(occurance);

		sb.append(" value = ");
		sb.append(value);

		return sb.toString();
	}
}
