package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.cache.ObjectCache;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	Mapping entity fields to RuleCompute columns.
 *	<p>
 *	This class is passed to and handled by the
 *	ruleContainer object.
 *	<p>
 *	This class represents interchange object between the rule engine and
 *	the backend service. It have 2 main function 1) transfer the table of rule
 *	engine into set of values that are set in the object. 2) keep the results of
 *	backend call.
 */

public class Invoker implements BeanData {

	/** Table containing entity field-values pairs. */
	private Hashtable fields = new Hashtable();

	/** Table containing the backend responses for every entity */
	private Hashtable entitiesServiceOutput = null;

	/** Entity bean version */
	private String version = null;

	/** Backend service primary key entity. */
	private Object primaryKey = new NoEntityPK();

	/** Cache Object for responses */
	private ObjectCache objCache = null;

	private ChunkDefinition chunkDefinition = null;
        
	/** Constructor. */

	public Invoker(ObjectCache objCache) {
		super();
		this.objCache = objCache;
	}

	/** Get entity bean primary key. */

	public Object getPrimaryKey() {
		return primaryKey;
	}

	/** Set primary key. */

	public void setPrimaryKey(Object primaryKey) {
		this.primaryKey = primaryKey;
	}

	/** Get entity bean version. */
	
	public String getVersion() {
		return version;
	}

	/** Set entity version. */

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 *	Get entity field value using logical name.
	 *	@param fieldName Logical name of the entity field.
	 *	This is the name which must appear in the rule engine map file.
	 *	@return Object contained in the entity field.
	 */

	public Object getValue(String fieldName) {
		// Hashtable values cannot be null, so null here means the name is absent.
		Object ret = fields.get(fieldName);
		// Falls back to a field of that name declared directly on the primary key's class, not an
		// inherited one. Any reflection failure, such as no such field or no access, yields null.
		if (ret == null) {
			//first try handling fields that may belong to a primary key...
			try {
				Class classPK = getPrimaryKey().getClass();

				Field fieldValue = classPK.getDeclaredField(fieldName);
				ret = fieldValue.get(getPrimaryKey());
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 *	Set entity field value using logical name.
	 *	@param field Logical name of the entity field
	 *	@param value Object to set in entity
	 */

	public void setValue(String field, Object value) {
		// Hashtable rejects null keys and values with NullPointerException.
		fields.put(field, value);
	}
        
	/**
	 *	Method used to transfer information back
	 *	from the backend service...
	 *	The output table is keyed by entity primary key
	 *	The value is the ServiceOutput object
	 */

	public void handleBackendResponse(Hashtable outputTable) {
		// The cache sees the response before this object keeps it.
		objCache.postBackendResponse(outputTable);
		this.entitiesServiceOutput = outputTable;
	}

	/** Sends the shared fields to the specific entity */

	public void sendDataToEntity(BeanData entity) {
		Object pk = entity.getPrimaryKey();
		// Before any response, or when nothing matches this key, the entity is left untouched.
		Object output = (entitiesServiceOutput == null) ? null : entitiesServiceOutput.get(pk);
		if (output != null) {
			// The entity gets a one-entry table holding only its own output, keyed by its primary
			// key.
			Hashtable tab = new Hashtable();
			tab.put(pk, output);
			entity.handleBackendResponse(tab);
		}
	}

	public ChunkDefinition getChunkDefinition() {
		return chunkDefinition;
	}

	public void setChunkDefinition(ChunkDefinition chunk) {
		this.chunkDefinition = chunk;
	}

	/**
	 * Requires an earlier handleBackendResponse. Keys are matched with isInstance, so subclass
	 * keys are included.
	 */
	public Enumeration getServiceOutput(Class primaryKey) {
		Vector ret = new Vector();
		Object key = null;
		Enumeration entries = this.entitiesServiceOutput.keys();

		while (entries.hasMoreElements()) {
			key = entries.nextElement();

			if (primaryKey.isInstance(key)) {
				ret.addElement(this.entitiesServiceOutput.get(key));
			}
		}

		return ret.elements();
	}

	protected void finalize() throws Throwable {
      
		// Every stored output must be a ServiceOutputResource; each one is removed and released.
		Enumeration keys = this.entitiesServiceOutput.keys();

		while (keys.hasMoreElements()) {
			Object currKey = keys.nextElement();
			ServiceOutputResource output = (ServiceOutputResource) this.entitiesServiceOutput.remove(currKey);
			output.release();
		}
	}
}
