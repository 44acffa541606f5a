package mellano.ejbInfra.dl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Obtain a connection for a specific entity name.
 * According to the client's needs and configuration the returned connection could be readOnly or not,
 * in a transaction or not.
 * Usually a a connection will be obtained from InitialContext according to the needs and the entity name.
 */
public interface ConnectionGetter
{
	// Obtain a readOnly connection defference from DB
	// This connection is not transactional and can not be modified/updated
	public Connection getReadConnection( String entityName ) throws SQLException ;
	
	// Obtain a modifiable connection defference from DB
	// This connection can be used to modify/update the related entity.
	public Connection getUpdateConnection( String entityName ) throws SQLException ;
}
