/*
 * Supplies the XAResource behaviour shared by the Jolt resources in this package. Subclasses pass
 * an endpoint, override start to open their Jolt transaction, and implement commitOrRollback,
 * which commit and rollback call with true and false. The rest of the protocol is answered without
 * any work: prepare votes XA_OK, recover reports no branches, and transaction timeouts are not
 * taken up. Every callback logs its call to standard output while debug is true.
 */
package mellano.ejbInfra.jolt.transaction;

import javax.naming.InitialContext;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

abstract class XAResourceAdaptor implements XAResource
{
  protected String endpoint = null;

  /**
   * This is a compile-time constant, so setting it to false drops the logging from every callback.
   */
  private static final boolean debug = true;

/**
 * Looks up the container's TransactionManager under its JNDI name. The result is null when no JTA
 * transaction is bound to the calling thread, which is why each enlistResource returns null in
 * that case.
 */
protected static Transaction getJTATransaction() throws Exception
{
  InitialContext ic = new InitialContext();
  TransactionManager tm = (TransactionManager)ic.lookup("javax.transaction.TransactionManager");
  return tm.getTransaction();
}

XAResourceAdaptor(String endpoint)
{
  this.endpoint = endpoint;
}

public void start (Xid xid, int flags) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - start(" + flags + ")");
}

public void commit (Xid xid, boolean onePhase) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - commit(" + xid + ", " + onePhase + ")");
  // onePhase is not consulted, so one-phase and two-phase commits both end up in
  // commitOrRollback(true).
  commitOrRollback(true);
}

public void rollback (Xid xid) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - rollback(" + xid + ")");
  commitOrRollback(false);
}

public int prepare (Xid xid) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - prepare(" + xid + ")");

  // No work is staged before commit, so the vote is always XA_OK.
  return XAResource.XA_OK; 
}

public void end (Xid xid, int flags) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - end(" + xid + ", " + flags + ")");
}

public Xid[] recover (int flag) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - recover(" + flag + ")");
  // An empty array tells the transaction manager there are no in-doubt branches to recover.
  return new Xid[]{};
}

public void forget (Xid xid) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - forget(" + xid + ")");
}

public int getTransactionTimeout() throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - getTransactionTimeout()");
  return 0;
}

public boolean setTransactionTimeout(int seconds) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - setTransactionTimeout(" + seconds + ")");
  // Returning false tells the transaction manager that the requested timeout was not applied.
  return false;
}

public boolean isSameRM(XAResource xares) throws XAException
{
  if (debug)
    System.out.println("[" + this + "] - isSameRM(" + xares + ")");
  if (xares == null)
    return false;

  // Resources of different subclasses never count as the same resource manager.
  if (!getClass().getName().equals(xares.getClass().getName()))
    return false;

  // a Jolt transaction belongs to one session: no other resource can join its branch
  return xares == this;
}

protected abstract void commitOrRollback(boolean commit);

}
