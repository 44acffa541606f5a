/*
 * Stores, per transaction id, a Hashtable mapping entity primary keys to logical keys.
 * startClientTransaction registers the table, after which getLogicalKey and setLogicalKey work on
 * it until endClientTransaction drops it. Calls for a transaction id with no registered table have
 * no effect, and getLogicalKey returns null for them.
 */
package mellano.ejbInfra.internal;

import mellano.ejbInfra.entity.EntityPK;
import mellano.ejbInfra.entity.LogicalKey;
import mellano.ejbInfra.entity.NoLogicalKey;

import java.util.Hashtable;

/** 
 * Container for the transaction specific data.
 */
public class TransactionContext
{
   /**
    * Transaction id to its Hashtable of EntityPK to LogicalKey; Hashtable rejects null ids.
    */
   private Hashtable transactionThreads = new Hashtable();

   /**
    * Start a transaction
    */
   public void startClientTransaction( Object transactionId, Hashtable keys)
   {
      // The given table is stored as is, so later setLogicalKey calls write into the caller's
      // Hashtable.
      transactionThreads.put( transactionId, keys);
   }

   /** 
    * End a transaction
    */
   public void endClientTransaction( Object transactionId)
   {
      transactionThreads.remove( transactionId);
   }  

   /**
    * Get the logical key
    */
   public LogicalKey getLogicalKey( Object transactionId, EntityPK primaryKey)
   {
      Hashtable keys = (Hashtable)transactionThreads.get( transactionId);
      if( keys != null)
      {
         LogicalKey logicKey = (LogicalKey)keys.get( primaryKey);
         // A registered transaction without an entry for this key yields a new NoLogicalKey
         // instead of null.
         if ( logicKey == null)
         { logicKey = new NoLogicalKey();
         }
         return logicKey;
      }  // if
      return null;
   }  

   /** 
    * Set the logical key
    */
   public void setLogicalKey( Object transactionId, 
                              EntityPK primaryKey, LogicalKey logicKey)
   {
      Hashtable keys = (Hashtable)transactionThreads.get( transactionId);
      // A transaction that was never started or already ended is ignored here.
      if( keys != null)
      {
         keys.put( primaryKey, logicKey);
      }
   }
}
