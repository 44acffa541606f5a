/*
 * Base for calls to a named Tuxedo service. call flattens an input object into a new FML32 buffer,
 * sends it with tpcall over the connection given to setConnection, and keeps the reply. wait then
 * copies that reply into an output object. setParams and getParams walk public, non-primitive
 * fields by reflection, letting each WTCParam store or retrieve itself, recursing into other
 * objects, and passing array indexes as occurrences. wait must follow call, since it reads the
 * stored reply and then clears it.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TypedFML32;

public abstract class WTCBackendProcedure implements BackendProcedure{
	public static final String TRACE_LEVEL_IN = "wtc.in";
	public static final String TRACE_LEVEL_OUT = "wtc.out";
	
	private WTCBackendConnection con = null;
	private Reply outBuf = null;
	
	public void callWait(BackendTransaction tx,Object in,Object out) throws Exception {
		call(tx,in);
		wait(out);
	}
	
	public void call(BackendTransaction tx,Object in)throws Exception{
		// log the call activity
		Log.TRACE(null, "Call WTC service: " + getServiceName(), "mellano.wtc");
		
		TypedFML32 inBuf = new TypedFML32();
		setParams(inBuf, in, 0);

		long time = System.currentTimeMillis();
		// tpcall blocks until the reply arrives, so the logged time covers the full service round
		// trip.
		outBuf = con.getTuxedoConnection().tpcall(getServiceName(),inBuf,0);
		time = System.currentTimeMillis()- time;
		
		// log the execute activity
		Log.TRACE(null, getServiceName() + " call time: " + time, this.getClass().getName());
	}
	
	public void wait(Object out)throws Exception{
		// The output object is cast to WTCBaseResponse, so it must extend that class.
		getParams((TypedFML32)outBuf.getReplyBuffer(),(WTCBaseResponse)out,0);
		outBuf = null;
	}

	public void close()throws Exception{}
	
	public void setConnection(WTCBackendConnection con) {
		this.con = con;
	}
	
	private void setParams(TypedFML32 buf, Object in,int occurance) throws Exception{
		
		if(in == null){
			Log.TRACE(null, "Warning [WTC]: input object is null, skipping", TRACE_LEVEL_IN);
			return;
		}
		
		Class type = in.getClass();
		if(type.isPrimitive()){			
			return;
		}

		// getFields returns only public fields, including inherited ones, so private fields are
		// never mapped into the buffer.
		Field[] fields = type.getFields();

		for(int i = 0; i < fields.length; i++){
			
			Class ptype = fields[i].getType();
			if(ptype.isPrimitive()){
				continue;
			}
			
			if(ptype.isArray()){//array of params
				Object arr = fields[i].get(in);
				if(arr != null){
					int length = Array.getLength(arr);
					// Each element's index becomes its occurrence; for example, the third element
					// of an array is stored at occurrence 2. A nested array restarts from 0
					// instead of combining with the outer index.
					for (int j = 0; j < length; j++) {
						Object obj = Array.get(arr, j);
						if(obj instanceof WTCParam){
							((WTCParam)obj).store(buf,j);
						}else{
							setParams(buf, obj, j);
						}
					}	
				}else{
					Log.TRACE(null, "Warning [WTC]: input array is null, skipping", TRACE_LEVEL_IN);
				}
				continue;
			}

			//param object
			Object obj = fields[i].get(in);
			if(obj instanceof WTCParam){
				((WTCParam)obj).store(buf,occurance);
			}else{
				// A non-param object is expanded with the same occurrence, so the fields of a
				// nested object land at the parent's index.
				setParams(buf, obj, occurance);
			}
		}
	}
	
	private void getParams(TypedFML32 buf, Object out,int occurance) throws Exception{
		
		if(out == null){
			Log.TRACE(null, "Warning [WTC]: output object is null, skipping", TRACE_LEVEL_OUT);
			return;
		}

		Field countField = null;
		// For list outputs, the field holding the row count is remembered so the object can be
		// told when that field has been filled.
		if(out instanceof WTCListOutput){// if this is a list output - get the row count field
			countField = ((WTCListOutput)out).getRowCountField();
		}
		
		Class type = out.getClass();
		if(type.isPrimitive()){			
			return;
		}

		Field[] fields = type.getFields();

		for(int i = 0; i < fields.length; i++){
			
			Class ptype = fields[i].getType();
			if(ptype.isPrimitive()){
				continue;
			}
			
			if(ptype.isArray()){//array of params
				Object arr = fields[i].get(out);
				if(arr != null){
					int length = Array.getLength(arr);
					for (int j = 0; j < length; j++) {
						Object obj = Array.get(arr, j);
						if(obj instanceof WTCParam){
							((WTCParam)obj).retrieve(buf,j);
						}else{
							getParams(buf, obj, j);
						}
					}	
				}else{
					Log.TRACE(null, "Warning [WTC]: output array is null, skipping", TRACE_LEVEL_OUT);
				}
				continue;
			}

			//param object
			Object obj = fields[i].get(out);
			if(obj instanceof WTCParam){
				((WTCParam)obj).retrieve(buf,occurance);
				// The comparison uses Field equality, so only the declared count field triggers
				// the notice, and it fires right after that field is retrieved.
				if(fields[i].equals(countField)){// this is the row count field - inform the list response object
					((WTCListOutput)out).rowCountRetrieved();
				}
			}else{
				getParams(buf, obj, occurance);
			}
		}
	}
}
