/*
 * Carries a message identifier with its argument values as one serializable object.
 */
package mellano.ejbInfra.infraBeans.interfaces;

import java.io.Serializable;

public class UserMessage implements Serializable
{
   public String   id;
   public Object[] args;
   
   public UserMessage( String id, Object[] args)
   { this.id   = id;
     this.args = args;
   }
}
