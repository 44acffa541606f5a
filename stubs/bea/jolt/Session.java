/*
 * Stand-in for BEA Jolt's bea.jolt.Session: the abstract session the project passes to
 * services and transactions; JoltSession is the one kind there is.
 */
package bea.jolt;

public abstract class Session
{
   public abstract void endSession();
}
