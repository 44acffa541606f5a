/*
 * Stand-in for BEA Jolt's bea.jolt.TransactionException: a transaction could not be
 * begun, used, committed or rolled back.
 */
package bea.jolt;

public class TransactionException extends JoltException
{
   public TransactionException(String message)
   {
      super(message);
   }
}
