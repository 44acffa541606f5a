/*
 * Runs a chain of named services as database callable statements for one bean, looking up the glue
 * for each service and version, building each request through a ChainInvoker wrapper, and handing
 * each response to the glue together with the shared ActiveEntities cache. List requests are split
 * into chunks: either fetched one after another until a response reports no more results, or
 * limited to the chunks translated from the invoker's ChunkDefinition. Every connection used is
 * recorded so that closeConnections or finishExecution can close them all, and finishExecution
 * first tells the cache the chain is done. The concurrent variant prepares every statement first,
 * executes them all, then reads the outputs in the same order.
 */
package mellano.ejbInfra.dl;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.backend.rpc.ListRequest;
import mellano.ejbInfra.backend.rpc.ListResponse;
import mellano.ejbInfra.exceptions.MellanoSQLException;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceGlue;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.util.Log;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Executes a list of services in the order they are included inside the given array
 * properly managing the static glue and the map caches
 */
public class ServiceExecutionContext
{	
	/**
	 * Every connection handed to this context, in order of first use; closeConnections empties it
	 * and closes each one, so the context ends up owning these connections.
	 */
	private Vector connections = new Vector();
	private Connection con = null;
	private ActiveEntities cache = null;
	private ChainInvoker chainInvoker = null;
	
	/**
	 * Delegates to the two-argument constructor first so cache and chainInvoker exist, then
	 * registers the default connection for closing.
	 */
	public ServiceExecutionContext(BeanData anInvoker, ActiveEntities aCache, Connection aCon)
	{
		this(anInvoker, aCache);
		con = aCon;
		connections.addElement(con);
		
	}

	public ServiceExecutionContext(BeanData anInvoker, ActiveEntities aCache)
	{
		cache = aCache;
		chainInvoker = new ChainInvoker(anInvoker, cache);
	}
	
	/**
	 * Uses the default connection, which only the three-argument constructor sets; otherwise
	 * callers must pass a connection explicitly.
	 */
	public void executeServices(String[] services) throws Exception
	{
		if (con == null)
		{
			throw new java.lang.RuntimeException("No connection defined");
		}
			
		executeServices( services, con);
	}
	
	public void executeServices(String[] services, Connection aCon) throws Exception
	{
		// contains compares with equals, so a connection passed repeatedly is recorded, and later
		// closed, only once.
		if (connections.contains(aCon) == false)
		{
			connections.addElement(aCon);
		}   		
		
    	ServiceGlue serviceGlue = null;
    	// Read once per call and shared by every service in the array; if null, the default
    	// created at the first list request is reused by later services in the same call.
    	ChunkDefinition chunkDefinition = chainInvoker.getChunkDefinition();
    	
    	try
    	{
    		String ver =  chainInvoker.getVersion(); 
			for (int i = 0; i < services.length; i++)
			{
	    		// Glue is keyed by service name and the invoker's version; missing glue aborts the
	    		// rest of the chain, while responses already treated stay in the cache.
	    		serviceGlue = ContainerContext.getInstance().getServiceMap().getGlueObject( services[i], ver);
	    		
	    		if ( serviceGlue == null )
	    		{
	    			String text = "No glue has been registered for service " + services[i] + " version " + ver; 
	    			throw new EJBInfraRuntimeException(text);
	    		}
	    		
				boolean retrieveChunks=false;
				boolean hasMoreResults = false;
				Object chunkToRetrieve[]=null;
				Object lastChunkRetrieved =null;
				int chunkCounter=0;
				Object in = serviceGlue.buildRequestObject( chainInvoker ); // will build the input params
				
				if(in instanceof ListRequest){
					
					
	    			Log.TRACE( null, "The input params type is ListRequest Object", this.getClass().getName());
	    			
					if(chunkDefinition==null){
						chunkDefinition=new ChunkDefinition();
					}
	    			
	    			
				
	    			if(!chunkDefinition.wholeList){
	    				Log.TRACE(null, "Retrieve a specific chunk with start:="+chunkDefinition.startRow+" and end:="+chunkDefinition.endRow, this.getClass().getName());	    				
	    				
	    				// chunkCounter starts at 0, so the first translated chunk is sent now and
	    				// the counter becomes 1; the chunk loop below continues from index 1.
	    				chunkToRetrieve = ((ListRequest) in).translateChunkDefinition(chunkDefinition);
	    				((ListRequest) in).setChunk(chunkToRetrieve[chunkCounter++]);
	    				
	    				
	    			}
	    			else{
	    				Log.TRACE(null, "Not given param retrieve all", this.getClass().getName());
	    				// Passing null yields the first chunk; the returned chunk is kept so the
	    				// next call can derive its successor.
	    				lastChunkRetrieved = ((ListRequest) in).getNextChunk(null);
	    				((ListRequest) in).setChunk(lastChunkRetrieved);
	    				
	    			}
	    			
	    			retrieveChunks = true;
	    		}
				else{
		    		retrieveChunks = false;
		    	}	    		
		    	Object out = execServiceAndTreatResponse(in, aCon, serviceGlue );
		    	
		    	if(out instanceof ListResponse){
	    			Log.TRACE( null, "The output object type's is ListResponse", this.getClass().getName());
	    			// For outputs that are not a ListResponse, hasMoreResults stays false and
	    			// neither loop below runs.
	    			hasMoreResults = ((ListResponse) out).hasMoreResults();
	    			if(!hasMoreResults){
		    			Log.TRACE( null, "No more elements in the list", this.getClass().getName());	    				
	    			}	    				
	    		}
	    		
	    		// Whole-list mode keeps asking for the chunk after the last one until a response
	    		// reports no more results; with three chunks the calls are getNextChunk(null),
	    		// then from chunk one, then from chunk two.
	    		while(hasMoreResults && retrieveChunks && chunkDefinition.wholeList)
				{
	    			Log.TRACE( null, "Retrieving the whole list", this.getClass().getName());	    				
	    			lastChunkRetrieved =  ((ListRequest) in).getNextChunk(lastChunkRetrieved);
	    			((ListRequest) in).setChunk(lastChunkRetrieved);
	    			
	    			out = execServiceAndTreatResponse(in, aCon, serviceGlue );						    		
						    		
	 				hasMoreResults = ((ListResponse) out).hasMoreResults();
	    			if(!hasMoreResults){
		    			Log.TRACE( null, "No more elements in the list", this.getClass().getName());	    				
	    			}	    				
					
				}//End of while
	    		
	    		// Stops at whichever comes first, the end of the translated chunks or a response
	    		// without more results; with three chunks and the second response reporting none
	    		// left, the third index is never executed.
	    		while(hasMoreResults && retrieveChunks && !chunkDefinition.wholeList && (chunkCounter < chunkToRetrieve.length)){
	    			Log.TRACE( null, "retrieving a specific chunk", this.getClass().getName());	    				
	    			((ListRequest) in).setChunk(chunkToRetrieve[chunkCounter++]);

	    			out = execServiceAndTreatResponse(in, aCon, serviceGlue );

	    			hasMoreResults = ((ListResponse) out).hasMoreResults();
	    			if(!hasMoreResults){
		    			Log.TRACE( null, "No more elements in the list", this.getClass().getName());	    				
	    			}	    				
    			
	    		}//End of while

    		}
    	}
    	catch(Exception e)
    	{
    		// A MellanoSQLException carrying a nested exception is replaced by that nested
    		// exception; anything else is rethrown unchanged.
    		if (e instanceof MellanoSQLException)
    		{
    			Exception nested = ((MellanoSQLException)e).getNestedException();
    			if (nested != null)
    			{
    				throw nested;
    			}
    			
    		}
    		
    		throw e;
    		
		}
    	
    
	}
	
	public void executeService(String service, Connection aCon) throws Exception
	{
		executeServices(new String[]{service}, aCon);
	}
	
	public void executeService(String service) throws Exception
	{
		executeServices(new String[]{service});
	}
	
	/**
	 * Each connection is removed before closing, so a second call finds the list empty and does
	 * nothing; a failed close is logged and the remaining connections are still closed.
	 */
	public void closeConnections()
	{
		while (connections.size() > 0)
		{
			Connection connection = (Connection)connections.remove(0);
			try
			{
				connection.close(); 
			}
			catch (SQLException e)
			{
				Log.log(null, "ejbInfra_CON_CLOSE_FAILED", (Object[])null, null, e);
			}
			
		}
	}
	
	/**
	 * Connections are closed even when finishServiceChain throws.
	 */
	public void finishExecution() throws Exception
	{
		try
		{
			cache.finishServiceChain();
		}
		finally
		{
			closeConnections();
		}
	}
	/**
	 * The glue's service classname is the call string; parameter 1 carries the request in and the
	 * response out as Types.OTHER, and the response is treated into the cache before being
	 * returned; the statement is closed in finally, and a close failure is only logged.
	 */
	private Object execServiceAndTreatResponse(Object in, Connection aCon, ServiceGlue serviceGlue ) throws Exception {

		CallableStatement cs = aCon.prepareCall( serviceGlue.getServiceClassname() );
		Object out = null;
		try {
			cs.setObject(1, in );
			cs.registerOutParameter( 1, Types.OTHER );
			cs.execute();
			
			out = cs.getObject( 1 );
			serviceGlue.treatResponseObject( out , cache , in );
		}
		finally {
			try {
				cs.close();
			}
			catch(Exception ignore) {
				Log.log(null, "ejbInfra_FAILED_CLOSE_STATEMENT", new Object[]{serviceGlue.getServiceClassname()}, null, ignore);
			}
		}
		return out;

	}

	/**
	 * Returns the cached outputs whose key is an instance of the given class, in the Hashtable's
	 * enumeration order, which is unspecified.
	 */
	public Enumeration getServiceOutput( Class primaryKey )
	{
		Vector ret = new Vector();
		Object key = null;
		Hashtable serviceOutputs = cache.getServiceOutputs();

		for(Enumeration keys = serviceOutputs.keys(); keys.hasMoreElements(); )
		{
			key = keys.nextElement();
			if ( primaryKey.isInstance( key ) )
			{
				ret.addElement( serviceOutputs.get( key ));
			}
		}

		return ret.elements();
	}
	
	/**
	 * Must be called before setValue, because setting the key is what creates the fields table.
	 */
	public void setPrimaryKey( Object primaryKey )
	{
		chainInvoker.setPrimaryKey( primaryKey );
	}

	public void setValue( String field , Object value )
	{
		chainInvoker.setValue( field , value );
	}

	/**
	 * BeanData view handed to the glue when building requests; getValue layers cached outputs,
	 * locally set fields and the primary key's fields over the real invoker, while the remaining
	 * calls delegate directly.
	 */
	class ChainInvoker implements BeanData
	{
		BeanData invoker = null;
		ActiveEntities cache = null;
		ServiceOutput servOut = null;
		Object primaryKey = null;
		Hashtable fields = null;
		
		public ChainInvoker( BeanData anInvoker, ActiveEntities aCache)
		{
			invoker = anInvoker;
			cache = aCache;
		    // fields stays null here, so the local lookups in getValue are skipped until
		    // setPrimaryKey is called.
		    primaryKey = invoker.getPrimaryKey();
		}

		public final Object getValue(String field)
		{
			
			Object val = getValueFromCache( field );

			if ( val != null )
			{
				return val;
			}

			if ( fields != null )
			{
				if (( val = fields.get( field )) != null )
				{
					return val;
				}
				
				// getDeclaredField looks only at the key's own class, not superclasses; any
				// failure, such as a missing or inaccessible field, falls through to the invoker.
				try{
					Class classPK = primaryKey.getClass();
					java.lang.reflect.Field fieldValue = classPK.getDeclaredField( field );
					return fieldValue.get( primaryKey );
				}
				catch( Exception e ){
				}
			}

		    return invoker.getValue(field);
		}

		public final void setValue( String field , Object value )
		{
			if ( fields == null )
			{
				throw new java.lang.RuntimeException( "Error trying to set value. Set primary key first" );
			}
			
			fields.put( field, value );
		}

		/**
		 * The output is looked up by the invoker's original key, not one set via setPrimaryKey; a
		 * hit is remembered, a miss is retried on each call.
		 */
		private final Object getValueFromCache( String field )
		{
			if ( servOut == null )
			{

				Object key = invoker.getPrimaryKey();
					
				servOut = (ServiceOutput)cache.getServiceOutputs().get( key );
			}
			
			if ( servOut == null )
			{
				return null;
			}

			return servOut.getValue( field );
			
		}

		public final Object getPrimaryKey()
		{
			return primaryKey;
		}

		/**
		 * Replacing the key discards every value stored earlier through setValue.
		 */
		public final void setPrimaryKey( Object aPrimaryKey )
		{
			primaryKey = aPrimaryKey;
			fields = new Hashtable();
		}

		public final String getVersion()
		{
			return invoker.getVersion( );
		}
		
		public final void handleBackendResponse( Hashtable resp )
		{
			invoker.handleBackendResponse( resp );
		}
		
		public final ChunkDefinition getChunkDefinition()
		{
			return invoker.getChunkDefinition( );
		}
		
		public final void setChunkDefinition( ChunkDefinition chunk )
		{
			 invoker.setChunkDefinition( chunk );
		}
	
	}
	
	
	
	/**
	 * Invoke the specified service on the database.
	 */
	public void executeConcurrentServices( String[] services ) throws Exception
	{
		if (con == null)
		{
			throw new EJBInfraRuntimeException("No connection defined");
		}
		
		
		executeConcurrentServices( services, con );
	}
	
	public void executeConcurrentServices(String[] services, Connection aCon) throws Exception
	{
		if (connections.contains(aCon) == false)
		{
			connections.addElement(aCon);
		}   		
		

    	ServiceGlue serviceGlue = null;
    	ChunkDefinition chunkDefinition = chainInvoker.getChunkDefinition();
    	Vector requestList = new Vector();
    	Vector glueList = new Vector();
    	Vector proceduresList = new Vector();
    	CallableStatement cs = null;
    	
    	try
    	{
    		String ver =  chainInvoker.getVersion(); 
			for (int i = 0; i < services.length; i++)
			{
	    		serviceGlue = ContainerContext.getInstance().getServiceMap().getGlueObject( services[i], ver);
	    		
	    		if ( serviceGlue == null )
	    		{
	    			String text = "No glue has been registered for service " + services[i] + " version " + ver; 
	    			throw new EJBInfraRuntimeException(text);
	    		}
	    		
				boolean retrieveChunks=false;
				Object chunkToRetrieve[]=null;
				Object in = serviceGlue.buildRequestObject( chainInvoker ); // will build the input params
				
				if(in instanceof ListRequest){
					
	    			Log.TRACE( null, "The input params type is ListRequest Object", this.getClass().getName());
	    			
					if(chunkDefinition==null){
						chunkDefinition=new ChunkDefinition();
					}
	    			
				
	    			// Only specific-chunk mode is supported here; a definition with wholeList set
	    			// aborts the chain.
	    			if(!chunkDefinition.wholeList){
	    				Log.TRACE(null, "Retrieve a specific chunk with start:="+chunkDefinition.startRow+" and end:="+chunkDefinition.endRow, this.getClass().getName());	    				
	    				chunkToRetrieve = ((ListRequest) in).translateChunkDefinition(chunkDefinition);
	    				ListRequest request=null;
	    				for(int j=0; j<chunkToRetrieve.length; j++){
	    					// The first request object only serves to translate the definition;
	    					// each chunk gets a freshly built request so every prepared statement
	    					// holds its own.
	    					request=(ListRequest) serviceGlue.buildRequestObject( chainInvoker );	    					
	    					request.setChunk(chunkToRetrieve[j]);
	    					cs = aCon.prepareCall( serviceGlue.getServiceClassname() );
	    			    	cs.setObject(1, request );	    					
	    					requestList.addElement(request);
	    					proceduresList.addElement(cs);
	    					glueList.addElement(serviceGlue);
	    				}//end of for	    					    			    				
	    				retrieveChunks = true;	    				
	    			}//end of if
	    			else{
	    				String text = "No chunk definition has been initialized for service " + services[i] + " version " + ver; 
	    				throw new EJBInfraRuntimeException(text);	    				
	    			}
	    		}
				else{
					cs = aCon.prepareCall( serviceGlue.getServiceClassname() );
			    	cs.setObject(1, in );
			    	proceduresList.addElement(cs);
					glueList.addElement(serviceGlue);
					requestList.addElement(in);
			    	retrieveChunks = false;
		    	}
			}//end of for
			
			// All statements run before any output is read; the same index in the three vectors
			// ties together statement, glue and request.
			for(int i=0; i<proceduresList.size(); i++){
				cs=(CallableStatement)proceduresList.elementAt(i);
				cs.registerOutParameter( 1, Types.OTHER );
				cs.execute();				
			}//end of lop
			
			// Outputs are treated in preparation order, and each statement is closed right after
			// its output is handled.
			for(int i=0; i<proceduresList.size();i++) {
				cs=(CallableStatement)proceduresList.elementAt(i);				
				Object out = cs.getObject( 1 );
				((ServiceGlue)glueList.elementAt(i)).treatResponseObject( out , cache , requestList.elementAt(i) );				
				try {
					cs.close();
				}
				catch(Exception ignore) {
					Log.log(null, "ejbInfra_FAILED_CLOSE_STATEMENT", new Object[]{serviceGlue.getServiceClassname()}, null, ignore);
				}
									
			}		
		}
		catch(Exception e){
    		// Same unwrapping of nested exceptions as in executeServices.
    		if (e instanceof MellanoSQLException){
    			Exception nested = ((MellanoSQLException)e).getNestedException();
    			if (nested != null)
    			{
    				throw nested;
    			}    			    			
			}
			
			throw e;    		
		}    	    
	}
}
