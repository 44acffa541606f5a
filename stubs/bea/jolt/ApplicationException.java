/*
 * Stand-in for BEA Jolt's bea.jolt.ApplicationException: the service ran and reported
 * a failure. Not a ServiceException (the project catches the two apart).
 */
package bea.jolt;

public class ApplicationException extends JoltException
{
   public ApplicationException(String message)
   {
      super(message);
   }
}
