/*
 * Keeps per-primary-key ServiceOutput entries in memory and loads missing or stale ones through a
 * DlEntity chosen by the key's class, using a mapping file read once at construction. Keys whose
 * class name was registered through addEntityProp live in their own table with their own size
 * limit and timeout. All other keys share one table bounded by maxEntityInstances. Each table
 * pairs a Hashtable with a Vector ordered most recently used first, whose last element is evicted
 * when the table is full. getEntityData loads entries on demand under each entry's lock, while
 * postBackendResponse merges backend results into stored entries.
 */
package mellano.ejbInfra.cache;

import mellano.ejbInfra.entity.DlEntity;
import mellano.ejbInfra.entity.PartialEntityPK;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.CloneablePK;
import mellano.ejbInfra.map.NoEntityPK;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * InMemory implementation of the ObjectCache interface
 * 
 */
public class InMemoryCache implements ObjectCache {
	
	/**
	 * Maps primary-key class names to DlEntity class names; it is read from the directory named by
	 * the mellano.system.home system property, or else from the system class path.
	 */
	public static final String PROPS = "cacheDlMapping.properties";
	public static final String TRACE_LEVEL = "cache";
	
	/**
	 * Shared table for keys of unregistered classes; lruChain holds the same keys, with the most
	 * recently used at index 0.
	 */
	private Hashtable cache = new Hashtable();
	private Vector lruChain = new Vector();
	/**
	 * Maps a BEAN_PK class name to its EntityProperties, which keeps a separate table, LRU list,
	 * limit and timeout for that key class.
	 */
	private Hashtable entityClassTable = new Hashtable();
	/**
	 * Holds only the last EntityProperties created; lookups always go through entityClassTable.
	 */
	private EntityProperties entityProperties = null;
	/**
	 * Capacity of the shared table, and the default limit for addEntityProp; expirationTimeout
	 * below is in seconds.
	 */
	private int maxEntityInstances;
	private int expirationTimeout;
	
	/**
	 * One DlEntity instance per primary-key Class, filled only by getDlEntities.
	 */
	private Hashtable dlEntities = new Hashtable();
	private Properties properties = null;
	
	public InMemoryCache() 
	{
		try {
			this.properties = new Properties();
			InputStream is = null;
			try {
				// When the property is unset, the path is null and the file is looked up relative
				// to the working directory.
				String path = System.getProperty("mellano.system.home");
				File f = new File(path, PROPS);
				is = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				is = ClassLoader.getSystemResourceAsStream(PROPS);
			}
			// If neither location has the file, no DlEntity is mapped, so any later load fails in
			// getEntityData.
			if(is!=null) {
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			} else {
				Log.TRACE(null, "The '" + PROPS + "' is not found", TRACE_LEVEL);
			}
			// A bad class name, a missing no-arg constructor or an I/O error is wrapped, so
			// construction fails.
			getDlEntities(properties);
		} catch(Exception ex) {
			String text = "Failed to initialize InMemoryCache.";
			Log.TRACE(null, text, TRACE_LEVEL, ex);
			throw new EJBInfraRuntimeException(text, ex);
		}
	}
	
	
	/**
	 * gets the object data from the cache by the BeanData object (invoker)
	 */
	public ServiceOutput getEntityData (BeanData invoker) throws Exception {
		Log.TRACE(null,
			"ObjectCache.getEntityData(" + invoker.getPrimaryKey() + ")", 
			TRACE_LEVEL);
		
		InMemoryCacheStruct struct = null;
		// A hit also moves the key to the front of its LRU list.
		struct = getFromCache(invoker.getPrimaryKey());
		if(struct==null) {
			struct = new InMemoryCacheStruct(invoker.getPrimaryKey());
			try {
				// The table is keyed by a clone, so the stored key is a separate object from the
				// invoker's key.
				putInCache(((CloneablePK)invoker.getPrimaryKey()).clone(), struct);
			} catch(CloneNotSupportedException e) { // shouldn't happen
				String text = "Could not update the cache from the data retrived, cloneable problem"; 
				Log.TRACE(null, text, TRACE_LEVEL, e);
				throw new EJBInfraRuntimeException(text, e);
			}
		}
		
		// Locking the entry lets one thread reload it while other callers for the same key wait
		// and then see the new output.
		synchronized(struct) {
			if(struct.needsReload()) {
				if(struct.serviceOutput!=null) {
					struct.serviceOutput.release();
					struct.serviceOutput = null;
				}
				struct.serviceOutput = ServiceOutput.getInstance(invoker.getPrimaryKey());
				struct.loadedByCache = false;
				// Setting the expiry before loading means the timeout counts from the start of the
				// load.
				struct.setExpiration(expirationTimeout);
				
				// The lookup matches the key's exact class, because dlEntities is keyed by Class
				// objects.
				DlEntity dlObject = (DlEntity) dlEntities.get(invoker.getPrimaryKey().getClass());
				if (dlObject == null) {
					String text = "can't find dlEntity for key " + invoker.getPrimaryKey().getClass();
					Log.TRACE(null, text, TRACE_LEVEL);
					throw new EJBInfraRuntimeException(text);
				}
				
				CacheInvoker cacheInvoker = new CacheInvoker(invoker, this);
				cacheInvoker.setVersion("1.0");
				EntityEnvironment entityEnvironment = new EntityEnvironment(cacheInvoker);
				dlObject.loadEntity(cacheInvoker, entityEnvironment);
				// Set only if loadEntity returns; if it throws, an output holding only key fields
				// still needs a reload on the next call.
				struct.loadedByCache = true;
			}
		}
		
		return struct.serviceOutput;
	}
	
	public void setMaxEntityInstances (int number) {
		this.maxEntityInstances = number;
	}

	public void setExpirationTimeout(int time) {
		this.expirationTimeout = time;
	}
	
	/**
	  * posts new data to the cache after backend call was made
	  */
	public void postBackendResponse(Hashtable data) {
		// Only ServiceOutput values are used; NoEntityPK keys are skipped, and PartialEntityPK
		// outputs are merged into every matching shared-table entry.
		ServiceOutputResource newServiceOutputRes = null;
		ServiceOutput newServiceOutput = null;
		Object key = null;
		for(Enumeration elements = data.elements(); elements.hasMoreElements();) {
			newServiceOutputRes = (ServiceOutputResource) elements.nextElement();
			if(newServiceOutputRes instanceof ServiceOutput) {
				newServiceOutput = (ServiceOutput)newServiceOutputRes;
				key = newServiceOutput.getPrimaryKey();
				if (key instanceof NoEntityPK) continue;
				
				if(key instanceof PartialEntityPK) {
					refreshServiceOutputs(newServiceOutput);
				} else {
					InMemoryCacheStruct struct = null;
					struct = getFromCache(key);
					if(struct==null) {
						struct = new InMemoryCacheStruct(key);
						putInCache(key, struct);
					}
					// A stale entry has its content replaced and its expiry renewed; a fresh entry
					// is merged with the new fields.
					if(struct.needsReload()) {
						struct.loadedByCache = false;
						struct.serviceOutput.overrideAll(newServiceOutput);
						struct.setExpiration(expirationTimeout);
					} else {
						struct.serviceOutput.joinAll(newServiceOutput);
					}
				}
			}
		}
	}
	
	/**
	 * Each property name is a key class name and its value a DlEntity class name, which is created
	 * through its no-arg constructor.
	 */
	private void getDlEntities(Properties properties) throws Exception {
		for (Enumeration propertyKeys = properties.propertyNames(); propertyKeys.hasMoreElements();) {
			String primaryKey = (String) propertyKeys.nextElement();
			Class pkClass = Class.forName(primaryKey);
			String dlEntityStr = (String) properties.get(primaryKey);
			Class dlClass = Class.forName(dlEntityStr);
			Object value = dlClass.newInstance();
			dlEntities.put(pkClass, value);
		}
	}
	
	private InMemoryCacheStruct getFromCache(Object key) {
		// The key's class name decides the table: registered classes use their own table, all
		// others use the shared one.
		EntityProperties entityProperties = (EntityProperties) entityClassTable.get(key.getClass().getName());
		InMemoryCacheStruct struct;
		if (entityProperties == null) {
			struct = (InMemoryCacheStruct) cache.get(key);
			if (struct != null) {
				synchronized (cache) {
					updateLruVector(key);
				}
			}
		} else {
			// for this case,  we have to put the struct at the lru of the class.
			Hashtable t = entityProperties.getEntityCacheTable();
			struct = (InMemoryCacheStruct) t.get(key);
			if (struct != null) {
				synchronized (t) {
					entityProperties.updateEntityLru(key);
				}
			}
		}
		return struct;
	}
	
	private void putInCache(Object key, InMemoryCacheStruct struct) {
		EntityProperties props = (EntityProperties) entityClassTable.get(key.getClass().getName());
		if (props != null) {
			Hashtable t = props.getEntityCacheTable();
			synchronized (t) {
				// should track lru per entity.
				if (t.size() >= props.getMaxEntities()) {
					Vector lru = props.getEntityLru();
					Object key2 = lru.lastElement();
					t.remove(key2);
					lru.removeElement(key2);
				}
				t.put(key, struct);
				props.updateEntityLru(key);
			}
		} else {
			synchronized (cache) {
				// Same eviction rule applies to the shared table, using lruChain and
				// maxEntityInstances.
				if (cache.size() >= maxEntityInstances) {
					Object key2 = lruChain.lastElement();
					lruChain.removeElement(key2);
					cache.remove(key2);
				}
				cache.put(key, struct);
				updateLruVector(key);
			}
		}
	}
	
	/**
	 * Callers hold the cache monitor, so the remove and insert stay paired.
	 */
	private void updateLruVector(Object key) {
		lruChain.removeElement(key);
		lruChain.insertElementAt(key, 0);
	}
	
	/**
	 * Only shared-table keys are scanned; entries in per-entity tables are not refreshed.
	 */
	private void refreshServiceOutputs(ServiceOutput serviceOutput) {
		Enumeration keys = cache.keys();
		PartialEntityPK pk = (PartialEntityPK)serviceOutput.getPrimaryKey();
		InMemoryCacheStruct struct = null;
		Object key = null;
		while(keys.hasMoreElements()) {
			key = keys.nextElement();
			if(pk.isPartialKey(key)) {
				// Fetching through getFromCache also moves each matched key to the front of
				// lruChain.
				struct = getFromCache(key);
				struct.serviceOutput.joinAll(serviceOutput);
			}
		}
	}
	
	/**
	 * One cache entry: the output, whether the cache finished loading it, and an absolute expiry
	 * in milliseconds.
	 */
	class InMemoryCacheStruct {
		public ServiceOutput serviceOutput = null;
		private boolean loadedByCache = false;
		private long expiration = 0;
        
        /**
         * Use this constructor when you want to store pk at this point
         * @param key
         */
        public InMemoryCacheStruct(Object key) {
			serviceOutput = ServiceOutput.getInstance(key);
		}
        
		/**
		 * Seconds become milliseconds: a timeout of 5 gives now + 5000. A registered key class
		 * uses its own timeout instead of the argument.
		 */
		private void setExpiration (int expirationTimeout) {
			Object pk = serviceOutput.getPrimaryKey();
			String pkClass= pk.getClass().getName();
			EntityProperties props = (EntityProperties)entityClassTable.get(pkClass);
			long time = System.currentTimeMillis();
			if (props != null) {
				expiration = time  + props.getEntityExpirationTimeout() * 1000;
			} else {
				expiration = time  + expirationTimeout * 1000;
			}
		}
		
		
		/**
		 * Reload when there is no output, it is invalid, the cache has not finished loading it and
		 * it has only key fields, or it has expired.
		 */
		public boolean needsReload() {
			boolean res = (serviceOutput == null || serviceOutput.isInvalid()
					|| (!loadedByCache && outputContainsOnlyKey(serviceOutput)) ||
					isExpired());
			if (res) {
				Log.TRACE(null, "Needs reload: " + serviceOutput, TRACE_LEVEL);
			}
			return res;
		}
		/**
		 * Returns true when every field name is a public field of the key class, which includes an
		 * output with no fields.
		 */
		private boolean outputContainsOnlyKey(ServiceOutput serviceOutput) {
			Enumeration fields = serviceOutput.getFields();
			Class keyClass = serviceOutput.getPrimaryKey().getClass();
			try {
				while(fields.hasMoreElements()) {
					String field = (String)fields.nextElement();
					keyClass.getField(field);
				}
			} catch(NoSuchFieldException e) {
				return false;
			}
			return true;
		}
		/**
		 * expiration starts at 0, so a new entry counts as expired until setExpiration runs.
		 */
		private final boolean isExpired() {       
			if (System.currentTimeMillis() > expiration) {
				return true;
			}
			return false;
		}
	}
	class EntityProperties {
		private int entityExpirationTimeout = 0;
		private int maxEntities = 0;
		private Hashtable entityCacheTable = new Hashtable();
		private Vector entityLru = new Vector();
		
		public EntityProperties() {
		}
		public void setEntityExpirationTimeout(int number) {
			entityExpirationTimeout = number;
		}
		public void setMaxEntities(int number) {
			maxEntities = number;
		}
		public int getEntityExpirationTimeout() {
			return entityExpirationTimeout;
		}
		public int getMaxEntities() {
			return maxEntities;
		}
		public Hashtable getEntityCacheTable() {
			return entityCacheTable;
		}
		public Vector getEntityLru() {
			return entityLru;
		}
		public void updateEntityLru(Object key) {
			entityLru.removeElement(key);
			entityLru.insertElementAt(key, 0);
		}
	}
	
	/**
	 * Missing values fall back to the cache-wide settings at the time of the call. Registering the
	 * same BEAN_PK again replaces its table, which drops its entries.
	 */
	public void addEntityProp(Properties data) {
		
		this.entityProperties = new EntityProperties();
		String property = data.getProperty("EXPIRATION_TIMEOUT_SECOND");
		int value;
		if (property != null) {
			value = Integer.parseInt(property);
		} else {
			value = expirationTimeout;
		}
		this.entityProperties.setEntityExpirationTimeout(value);
		property = data.getProperty("MAX_ENTITY_INSTANCES");
		if (property != null) {
			value = Integer.parseInt(property);
		} else {
			value = maxEntityInstances;
		}
		this.entityProperties.setMaxEntities(value);
		entityClassTable.put(data.getProperty("BEAN_PK"), entityProperties);
		
	}
	
	/**
	 * 
	 * invalidates all the data in the cache
	 *
	 */
	public void invalidate() {
		// Empties the shared table and every per-entity table, but registrations and DlEntity
		// mappings stay.
		cache.clear();
		lruChain.removeAllElements();
		Enumeration e = entityClassTable.elements();
		while (e.hasMoreElements()) {
			EntityProperties eProps = (EntityProperties)e.nextElement();
			eProps.getEntityCacheTable().clear();	
			eProps.getEntityLru().clear();
		}
	}
	
	/**
	 * Invalidates a single object's data
	 */
	public void invalidate(Object key)
	{
		// Removes the key from the table its class routes to; this has no effect if the key is
		// absent.
		String pkObj = key.getClass().getName();
		EntityProperties eProps = (EntityProperties)entityClassTable.get(pkObj);
		if(eProps!=null) {
			eProps.getEntityCacheTable().remove(key);
			eProps.getEntityLru().removeElement(key);	
		} else {
			cache.remove(key);
			lruChain.removeElement(key);
		}	
	}
}
