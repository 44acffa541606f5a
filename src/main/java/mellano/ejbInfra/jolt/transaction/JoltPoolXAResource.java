/*
 * Ties a transaction from a Jolt session pool to the current JTA transaction. enlistResource
 * registers a new instance with the JTA transaction, and start opens a Jolt transaction from the
 * pool. The inherited commit or rollback callbacks then finish that transaction through
 * commitOrRollback, and getJoltTransaction hands it to callers once start has run.
 */
package mellano.ejbInfra.jolt.transaction;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.Transaction;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class JoltPoolXAResource extends XAResourceAdaptor
{
  private String poolName = null;
  private SessionPool sp = null;
  private Transaction tx = null;

public static JoltPoolXAResource enlistResource (String endpoint, SessionPool joltPool) throws Exception
{
  javax.transaction.Transaction jtaTx = getJTATransaction();
  if (jtaTx == null)
    return null;

  JoltPoolXAResource res = new JoltPoolXAResource(endpoint, joltPool);
  jtaTx.enlistResource(res);

  return res;
}

private JoltPoolXAResource(String endpoint, SessionPool joltPool)
{
  super(endpoint);
  sp = joltPool;
}

public void start (Xid xid, int flags) throws XAException
{
  super.start(xid, flags);
  // A join or resume continues the branch that an earlier start began, so the Jolt transaction
  // created then is kept.
  if (flags == TMJOIN || flags == TMRESUME)
    return;
  tx = sp.startTransaction(0);
}

protected void commitOrRollback(boolean commit)
{
  if (commit)
    tx.commit();
  else
    tx.rollback();  
}

public Transaction getJoltTransaction()
{
  return tx;
}

}
