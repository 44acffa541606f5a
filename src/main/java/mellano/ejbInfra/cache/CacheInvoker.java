package mellano.ejbInfra.cache;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used by the ObjectCache implementation
 * when it performs a Load Data by a DlEntity
 * 
 */
public class CacheInvoker implements BeanData {
    
    /**
     * Held only on this wrapper; it is not read from or passed to the wrapped invoker.
     */
    private String version = null;
    private BeanData invoker = null;
    private ObjectCache objectCache = null;
    private ChunkDefinition chunkDefinition = null;
	
    public CacheInvoker(BeanData invoker, ObjectCache cache) {
    	this.invoker = invoker;
    	this.objectCache = cache;
    }
    
    public Object getPrimaryKey() {
    	return invoker.getPrimaryKey();
    }

    public String getVersion() {
    	return version;
    }
    
    public void setVersion(String version) {
    	this.version = version;
    }
	
    /**
     * Asks the wrapped invoker first; only a null answer falls back to reading a field of that
     * name declared directly on the primary key's class.
     */
    public Object getValue(String field) {
		Object ret = invoker.getValue(field);
		if(ret==null) {
			try {
				Class classPK = invoker.getPrimaryKey().getClass();
				// Any failure here, such as no such field or a field reflection may not read, is
				// swallowed, so the method returns null.
				Field fieldValue = classPK.getDeclaredField(field);
				ret = fieldValue.get(invoker.getPrimaryKey());
			} catch (Exception e) {}
		}
		return ret;
    }

    public void handleBackendResponse(Hashtable resp) {
		Log.TRACE(null, "CacheInvoker.handleBackendResponse ", this.getClass().getName());
		// The cache sees the full response before any entry is removed or released below.
		objectCache.postBackendResponse(resp);
		Enumeration keys = resp.keys();
		while (keys.hasMoreElements()) {
			Object currKey = keys.nextElement();
		    // Each value must be a ServiceOutputResource or the cast fails, and removing each
		    // entry leaves the table empty afterwards.
		    ServiceOutputResource output = (ServiceOutputResource) resp.remove(currKey);
			output.release();
		}
    }
    
    public ChunkDefinition getChunkDefinition() {
    	return chunkDefinition;
    }
    
    public void setChunkDefinition(ChunkDefinition chunk) {
    	this.chunkDefinition = chunk;
    }
}
