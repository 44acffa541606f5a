/*
 * Stand-in for BEA Jolt's bea.jolt.JoltTransaction: a transaction of the domain begun by
 * a session (one at a time). A service that fails inside it leaves it to be rolled back;
 * one that outlives its timeout (seconds, 0 for none) is rolled back at its end.
 * getStatus() lets the domain's caller see how it ended.
 */
package bea.jolt;

public class JoltTransaction
{
   public static final int ACTIVE = 0;
   public static final int COMMITTED = 1;
   public static final int ROLLEDBACK = 2;

   private JoltSession session = null;
   private long deadline = 0;
   private int status = ACTIVE;
   private boolean rollbackOnly = false;

   public JoltTransaction(int timeout, Session session)
   {
      this.session = (JoltSession)session;
      if(timeout > 0)
         deadline = System.currentTimeMillis() + timeout * 1000L;
      this.session.begin(this);
   }

   public Session getSession()
   {
      return session;
   }

   public int getStatus()
   {
      return status;
   }

   public void commit()
   {
      end();
      if(rollbackOnly || timedOut())
      {
         status = ROLLEDBACK;
         throw new TransactionException("The transaction was rolled back: a service failed or it timed out");
      }
      status = COMMITTED;
   }

   public void rollback()
   {
      end();
      status = ROLLEDBACK;
   }

   private void end()
   {
      if(status != ACTIVE)
         throw new TransactionException("The transaction has ended");
      session.ended(this);
   }

   private boolean timedOut()
   {
      return deadline > 0 && System.currentTimeMillis() > deadline;
   }

   /** A call in this transaction must be made on its session while it is active. */
   void check(JoltSession js)
   {
      if(status != ACTIVE || timedOut())
         throw new TransactionException("The transaction is not active");
      if(js != session)
         throw new TransactionException("The transaction belongs to another session");
   }

   void setRollbackOnly()
   {
      rollbackOnly = true;
   }

   /** The session's link dropped: the domain rolls the transaction back. */
   void abort()
   {
      status = ROLLEDBACK;
   }
}
