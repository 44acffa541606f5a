/*
 * Stand-in for BEA Jolt's bea.jolt.JoltParam: one parameter of a service definition,
 * read from the "bp:...:ep" part of a repository record: pn name, pt type, pf field ID,
 * pa access (rd, wr, rw), po maximum occurrence (default 1), pl maximum length.
 */
package bea.jolt;

import java.util.Enumeration;
import java.util.Vector;

public class JoltParam
{
   /** type names by type code: 0 short ... 5 string, 6 carray */
   static final String[] TYPES = { "short", "integer", "byte", "float", "double", "string", "carray" };
   /** access names by access code: rd 1 (the client reads), wr 2 (the client writes), rw 3 */
   static final String[] ACCESS = { null, "rd", "wr", "rw" };

   private String name = null;
   private int type = 5;
   private int id = 0;
   private int access = 0;
   private int maxOccurrence = 1;
   private int maxLength = 0;
   private Vector others = new Vector();

   JoltParam()
   {
   }

   /** Read one "key=value" token of the parameter. */
   void set(String token)
   {
      int eq = token.indexOf('=');
      if(eq < 0)
         throw new DefinitionException("Bad parameter attribute: " + token);
      String key = token.substring(0, eq);
      String value = token.substring(eq + 1);
      try
      {
         if("pn".equals(key))
            name = value;
         else if("pt".equals(key))
            type = indexOf(TYPES, value);
         else if("pf".equals(key))
            id = Integer.parseInt(value);
         else if("pa".equals(key))
            access = indexOf(ACCESS, value);
         else if("po".equals(key))
            maxOccurrence = Integer.parseInt(value);
         else if("pl".equals(key))
            maxLength = Integer.parseInt(value);
         else
            others.addElement(token);
      }
      catch(NumberFormatException e)
      {
         throw new DefinitionException("Bad parameter attribute: " + token);
      }
   }

   private static int indexOf(String[] names, String value)
   {
      for(int i = 0; i < names.length; i++)
      {
         if(value.equals(names[i]))
            return i;
      }
      throw new DefinitionException("Unknown value: " + value);
   }

   public String getName()
   {
      return name;
   }

   public int getType()
   {
      return type;
   }

   public int getID()
   {
      return id;
   }

   public int accessType()
   {
      return access;
   }

   public int getMaxOccurrence()
   {
      return maxOccurrence;
   }

   public int getMaxLength()
   {
      return maxLength;
   }

   /** The parameter as it stands in a record, between "bp" and "ep". */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("pn=").append(name).append(":pt=").append(TYPES[type]).append(":pf=").append(id);
      if(access != 0)
         sb.append(":pa=").append(ACCESS[access]);
      sb.append(":po=").append(maxOccurrence).append(":pl=").append(maxLength);
      for(Enumeration e = others.elements(); e.hasMoreElements();)
         sb.append(':').append(e.nextElement());
      return sb.toString();
   }
}
