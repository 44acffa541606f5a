/*
 * Stand-in for BEA Jolt's bea.jolt.JoltSessionAttributes: the attributes a session logs
 * on with. APPADDRESS (//host:port) names the domain; IDLETIMEOUT, SENDTIMEOUT,
 * RECVTIMEOUT and NODEFAULT are kept, the in-process domain has no link to time out.
 */
package bea.jolt;

import java.util.Hashtable;

public class JoltSessionAttributes
{
   public static final String APPADDRESS = "APPADDRESS";

   private Hashtable values = new Hashtable();

   public void setString(String name, String value)
   {
      if(value == null)
         values.remove(name);
      else
         values.put(name, value);
   }

   public void setInt(String name, int value)
   {
      values.put(name, new Integer(value));
   }

   String getString(String name)
   {
      return (String)values.get(name);
   }
}
