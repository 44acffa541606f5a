/*
 * Exposes a primary key and a caller-supplied property table through the BeanData interface.
 * Values are read straight from that table; the version is always null and backend responses are
 * ignored.
 */
package mellano.ejbInfra.entity;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.map.BeanData;

import java.util.Hashtable;

public class EntityFieldsCopyInvoker implements BeanData
{
	private Hashtable fields = null;
	private Object primaryKey = null;
	private ChunkDefinition chunkDefinition = null;
	public EntityFieldsCopyInvoker(Object primaryKey, Hashtable fields)
	{
		this.primaryKey = primaryKey;
		this.fields = fields;
	}
	/** Get entity's Primary Key
	 */
	public Object getPrimaryKey()
	{
		return this.primaryKey;
	}
	public String getVersion()
	{
		return null;
	}
	public Object getValue(String propertyName)
	{
		// A name missing from the table yields null, so the constructor needs a non-null fields
		// table.
		return fields.get(propertyName);
	}
	public void handleBackendResponse(Hashtable fields)
	{
	}
	public ChunkDefinition getChunkDefinition()
	{
		return this.chunkDefinition;
	}
	public void setChunkDefinition(ChunkDefinition chunkDefinition)
	{
		this.chunkDefinition = chunkDefinition;
	}
}
