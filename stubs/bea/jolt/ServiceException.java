/*
 * Stand-in for BEA Jolt's bea.jolt.ServiceException: the service could not be invoked
 * (for example, the domain does not offer it); getErrorDetail() tells why.
 */
package bea.jolt;

public class ServiceException extends JoltException
{
   private int errorDetail = 0;

   public ServiceException(String message, int errorDetail)
   {
      super(message);
      this.errorDetail = errorDetail;
   }

   public int getErrorDetail()
   {
      return errorDetail;
   }
}
