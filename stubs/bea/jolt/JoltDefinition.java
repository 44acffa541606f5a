/*
 * Stand-in for BEA Jolt's bea.jolt.JoltDefinition: a service definition parsed from a
 * repository record "[add ]SVC/<name>:<attribute>...:bp:pn=..:pt=..:pf=..:pa=..[:po=n][:pl=n]:ep...",
 * also when a "<service>/" stands before it; toString() gives the record back.
 */
package bea.jolt;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class JoltDefinition
{
   private String name = null;
   private Vector attributes = new Vector();
   private Vector params = new Vector();

   public JoltDefinition(String record)
   {
      String s = record.trim();
      if(s.startsWith("add "))
         s = s.substring(4).trim();
      if(!s.startsWith("SVC/"))
         s = s.substring(s.indexOf('/') + 1);
      if(!s.startsWith("SVC/"))
         throw new DefinitionException("Not a service record: " + record);

      StringTokenizer st = new StringTokenizer(s, ":");
      name = st.nextToken().substring(4);
      JoltParam param = null;
      while(st.hasMoreTokens())
      {
         String token = st.nextToken();
         if("bp".equals(token) && param == null)
         {
            param = new JoltParam();
         }
         else if("ep".equals(token) && param != null)
         {
            if(param.getName() == null)
               throw new DefinitionException("Parameter without a name in " + record);
            params.addElement(param);
            param = null;
         }
         else if(param != null)
         {
            param.set(token);
         }
         else if("bp".equals(token) || "ep".equals(token))
         {
            throw new DefinitionException("Misplaced " + token + " in " + record);
         }
         else
         {
            attributes.addElement(token);
         }
      }
      if(param != null)
         throw new DefinitionException("Parameter not ended in " + record);
   }

   public String getName()
   {
      return name;
   }

   /** The parameters, in record order. */
   public Enumeration getParams()
   {
      return params.elements();
   }

   public JoltParam getParam(String paramName)
   {
      for(Enumeration e = params.elements(); e.hasMoreElements();)
      {
         JoltParam p = (JoltParam)e.nextElement();
         if(p.getName().equals(paramName))
            return p;
      }
      return null;
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer("SVC/").append(name);
      for(Enumeration e = attributes.elements(); e.hasMoreElements();)
         sb.append(':').append(e.nextElement());
      for(Enumeration e = params.elements(); e.hasMoreElements();)
         sb.append(":bp:").append(e.nextElement()).append(":ep");
      return sb.toString();
   }
}
