/*
 * Stand-in for BEA Jolt's bea.jolt.pool.Transaction: a transaction on a session taken from
 * a pool; the session goes back to the pool when the transaction ends.
 */
package bea.jolt.pool;

import bea.jolt.JoltSession;
import bea.jolt.JoltTransaction;

public class Transaction
{
   private SessionPool pool = null;
   private JoltTransaction tx = null;

   Transaction(SessionPool pool, JoltTransaction tx)
   {
      this.pool = pool;
      this.tx = tx;
   }

   JoltTransaction getJoltTransaction()
   {
      return tx;
   }

   public void commit()
   {
      try
      {
         tx.commit();
      }
      finally
      {
         pool.give((JoltSession)tx.getSession());
      }
   }

   public void rollback()
   {
      try
      {
         tx.rollback();
      }
      finally
      {
         pool.give((JoltSession)tx.getSession());
      }
   }
}
