/*
 * Gathers backend service responses for one invoking bean, merges responses that share a primary
 * key, and hands the collected table to that bean when the chain ends. post is called once per
 * response. finishServiceChain then registers each invalid output with the container's invalidator
 * on the calling thread, passes the table to the invoker and starts a fresh table.
 */
package mellano.ejbInfra.internal;

import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ListServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects information from entities responding a service request.
 */
public class EntityEnvironment implements ActiveEntities
{
   private BeanData invoker = null;

   /**
    * Maps each primary key to the first response received for it, which absorbs later responses
    * for that key.
    */
   private Hashtable invokerServOut = new Hashtable();

   public EntityEnvironment(BeanData invoker)
   {
      this.invoker = invoker;
   }

   /** Receive the service request response */
   public void post( ServiceOutputResource resp) 
   {
      ServiceOutputResource servOut = null;
      Object key = resp.getPrimaryKey();
      if (resp instanceof ListServiceOutput)
      { 
        ListServiceOutput listOutput = (ListServiceOutput) resp;
        listOutput.getSubList( null);
      }
      
      // A later response for the same key is merged into the stored one and then released, so one
      // object per key stays in the table.
      if( (servOut = (ServiceOutputResource)invokerServOut.get( key)) == null)
      {
         invokerServOut.put( key, resp);
      }
      else
      {
         servOut.joinAll( resp);
         resp.release();
      }
   }

   /**
    * Finish the requests processing,
    * call the invoker to continue the process.
    */
   public void finishServiceChain()
   {
      ServiceOutputResource output = null;
      Enumeration outputs = invokerServOut.elements();
      while ( outputs.hasMoreElements())
      { output = (ServiceOutputResource)outputs.nextElement();
        if ( output.getStatus() == ServiceOutputResource.STATUS_INVALID)
        { ContainerContext.getInstance().getInvalidator().register( 
                          output.getPrimaryKey());
        }
      }
      
      // The invoker keeps the handed-over table; replacing it afterwards means the next chain
      // starts empty and cannot change what the invoker received.
      invoker.handleBackendResponse( invokerServOut);
      invokerServOut = new Hashtable();
   }
   
   /**
    * Returns the live table, which later posts change and finishServiceChain swaps out.
    */
   public Hashtable getServiceOutputs()
   { return invokerServOut;
   }

}
