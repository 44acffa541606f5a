/*
 * Contract for a data object that supplies its primary key, version, values by rules column name
 * and chunk definition, and takes in a backend output table.
 */
package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;

import java.util.Hashtable;

/**
 *	This class maps data objects to internal rules columns.
 */

public interface BeanData {

  public Object getPrimaryKey(
  );

  public String getVersion(
  );

  public Object getValue(
	String	rulesColumnName
	);

  public void handleBackendResponse(
	Hashtable	outputTable
	);

  public ChunkDefinition getChunkDefinition(
  );

  public void setChunkDefinition(
	ChunkDefinition	chunkDefinition);
   
}
