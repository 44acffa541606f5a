/*
 * Runs a JTA branch on a session borrowed from a Pool. start takes a session with getJoltSession
 * and opens a JoltTransaction on it. commitOrRollback finishes the transaction and hands the
 * session back to the pool.
 */
package mellano.ejbInfra.jolt.transaction;

import mellano.ejbInfra.jolt.Pool;

import bea.jolt.JoltSession;
import bea.jolt.JoltTransaction;

import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class PoolXAResource extends XAResourceAdaptor
{
  private Pool pool = null;
  private JoltTransaction tx = null;

public static PoolXAResource enlistResource (String endpoint, Pool pool) throws Exception
{
  Transaction jtaTx = getJTATransaction();
  if (jtaTx == null)
    return null;

  PoolXAResource res = new PoolXAResource(endpoint, pool);
  jtaTx.enlistResource(res);

  return res;
}

private PoolXAResource(String endpoint, Pool pool)
{
  super(endpoint);
  this.pool = pool;
}

public void start (Xid xid, int flags) throws XAException
{
  // A join or resume keeps the transaction, and so the borrowed session, from the branch's first
  // start.
  if (flags == TMJOIN || flags == TMRESUME)
    return;
  tx = new JoltTransaction(0, pool.getJoltSession());
}

protected void commitOrRollback(boolean commit)
{
  try
  {
    if (commit)
      tx.commit();
    else
      tx.rollback();
  }
  finally
  {
    // This runs even when commit or rollback throws, so the borrowed session goes back to the pool
    // either way.
    pool.backJoltSession((JoltSession)tx.getSession());
  }
}

public JoltTransaction getJoltTransaction()
{
  return tx;
}

}
