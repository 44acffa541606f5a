package mellano.ejbInfra.dl;

import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Rpc executer for database access. 
 * Usually a connection will be obtained from InitialContext according to the entity mode.
 * It will either use the transactional or the readOnly connection.  
 */
public abstract class DlRpc
{
	
	public static ConnectionGetter s_connectionGetter = null;

    /**
	 * Obtain a readOnly connection defference from DB
	 * This connection is not transactional and can not be modified/updated
	 */
	protected Connection getReadConnection( String entityName ) throws SQLException {
		return s_connectionGetter.getReadConnection(entityName);
	}
	
	/**
	 * Obtain modifiable connection defference from DB
	 * This connection can be modified/updated
	 */
	protected Connection getUpdateConnection( String entityName ) throws SQLException {
		return s_connectionGetter.getUpdateConnection(entityName);
	}

    /**
	 * Concurrent execution is not supported here; this does nothing.
	 */
	public void executeConcurrentServices( String[] services , BeanData invoker, ActiveEntities cache, Connection con )
	{
	}
	 
	/**
	 * Invoke the specified service on the database.
	 */
	public void executeServiceChain( String[] services , BeanData inv, ActiveEntities cache, Connection con ) throws Exception
	{
			ServiceExecutionContext serviceExecContext= new ServiceExecutionContext( inv, cache, con );
			try {
				serviceExecContext.executeServices(services);
				serviceExecContext.finishExecution();	
			} finally {
				serviceExecContext.closeConnections();
			}
			
	}

}
