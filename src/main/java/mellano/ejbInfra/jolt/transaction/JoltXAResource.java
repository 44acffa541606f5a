/*
 * Binds one Jolt session's transaction to the current JTA transaction. enlistResource registers an
 * instance, and start opens a JoltTransaction on that instance's session. The session is the one
 * the caller supplied or, when none was given, one that start opens against endpoint. The
 * inherited commit and rollback finish the transaction through commitOrRollback.
 */
package mellano.ejbInfra.jolt.transaction;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltTransaction;
import bea.jolt.Session;

import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class JoltXAResource extends XAResourceAdaptor
{
  private Session session = null;
  private JoltTransaction tx = null;
  /**
   * True only when start opened the session itself; commitOrRollback then ends it, while a session
   * supplied by the caller is left open.
   */
  private boolean endSession = false;


public static JoltXAResource enlistResource (String endpoint, Session session) throws Exception
{
  Transaction jtaTx = getJTATransaction();
  if (jtaTx == null)
    return null;

  JoltXAResource res = new JoltXAResource(endpoint, session);
  jtaTx.enlistResource(res);

  return res;
}

private JoltXAResource(String endpoint, Session session)
{
  super(endpoint);
  this.session = session;
}

public void start (Xid xid, int flags) throws XAException
{
  super.start(xid, flags);
  // Join and resume reuse the transaction and session set up by the first start of the branch.
  if (flags == TMJOIN || flags == TMRESUME)
    return;
  if (session == null)
  {
    JoltSessionAttributes attr = new JoltSessionAttributes();
    attr.setString("APPADDRESS", endpoint);
    session = new JoltSession(attr, null, null, null, null);
    endSession = true;
  }
  tx = new JoltTransaction(0, session);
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
    // This sits in finally so that a session opened here is ended even when commit or rollback
    // throws.
    if (endSession)
      tx.getSession().endSession();
  }
}

public JoltTransaction getJoltTransaction()
{
  return tx;
}

}
