/*
 * Stand-in for BEA Jolt's bea.jolt.JoltException (no registry serves the Jolt client):
 * the unchecked root of the Jolt exceptions.
 */
package bea.jolt;

public class JoltException extends RuntimeException
{
   public JoltException(String message)
   {
      super(message);
   }
}
