/*
 * Stand-in for BEA Jolt's bea.jolt.SessionException: the session could not log on,
 * or its link to the domain is gone.
 */
package bea.jolt;

public class SessionException extends JoltException
{
   public SessionException(String message)
   {
      super(message);
   }
}
