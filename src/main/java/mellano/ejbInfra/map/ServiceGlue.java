/*
 * Turns BeanData into a service request and applies the service's response to active entities,
 * keyed by a primary key.
 */
package mellano.ejbInfra.map;

/**
 *	The Service Glue
 */

public interface ServiceGlue {

  public Object buildRequestObject(
	BeanData requestData
	) throws Exception;

  public void treatResponseObject(
	Object response,
	ActiveEntities activeEntities,
        Object primaryKey
	) throws Exception;       

  public String getServiceClassname(
  );
}
