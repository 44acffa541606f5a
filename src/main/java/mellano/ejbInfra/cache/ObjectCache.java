package mellano.ejbInfra.cache;

import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceOutput;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Objects implementing this interface act as a local
 * cache for the data which is retrieved by the DlEntity 
 * implementations
 * 
 */
public interface ObjectCache {
    
    /**
     * retrieves the cached data of the object
     */
    public ServiceOutput getEntityData(BeanData invoker) throws Exception;
    
    /**
     * posts new data to the cache after backend call was made
     */
    public void postBackendResponse(Hashtable data);
    
    /**
     * invalidates all the data in the cache
     */
    public void invalidate();
    
    /**
     * invalidates the data of a specific object 
     */
    public void invalidate(Object key);
    
    public void addEntityProp(Properties data);
}
