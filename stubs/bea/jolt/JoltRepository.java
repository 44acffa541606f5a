/*
 * Stand-in for BEA Jolt's repository as a session sees it (JoltSession.getRepository()):
 * the records of a domain's repository file, lines "add PKG/<package>:<service>..." and
 * "add SVC/<service>:..." (a line ending with a backslash goes on in the next one).
 */
package bea.jolt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JoltRepository
{
   private Vector keys = new Vector();
   private Hashtable records = new Hashtable();

   JoltRepository()
   {
   }

   /** Add the records of a repository file. */
   void load(String fileName) throws IOException
   {
      BufferedReader reader = new BufferedReader(new FileReader(fileName));
      try
      {
         StringBuffer record = new StringBuffer();
         String line;
         while((line = reader.readLine()) != null)
         {
            record.append(line.trim());
            int l = record.length();
            if(l > 0 && record.charAt(l - 1) == '\\')
            {
               record.setLength(l - 1);
               continue;
            }
            if(record.toString().startsWith("add "))
               add(record.substring(4).trim());
            record.setLength(0);
         }
      }
      finally
      {
         reader.close();
      }
   }

   /** Add or replace a record "TYPE/name:...". */
   void add(String record)
   {
      int colon = record.indexOf(':');
      String key = colon < 0 ? record : record.substring(0, colon);
      if(records.put(key, record) == null)
         keys.addElement(key);
   }

   String get(String key)
   {
      return (String)records.get(key);
   }

   /** The keys matching a pattern where '*' stands for any text and '?' for one character. */
   Vector keys(String pattern)
   {
      StringBuffer re = new StringBuffer();
      for(int i = 0; i < pattern.length(); i++)
      {
         char c = pattern.charAt(i);
         if(c == '*')
            re.append(".*");
         else if(c == '?')
            re.append('.');
         else if(Character.isLetterOrDigit(c))
            re.append(c);
         else
            re.append('\\').append(c);
      }
      Vector result = new Vector();
      for(Enumeration e = keys.elements(); e.hasMoreElements();)
      {
         String key = (String)e.nextElement();
         if(key.matches(re.toString()))
            result.addElement(key);
      }
      return result;
   }

   /** The definition of a record of the given type ("SVC"), or null if there is none. */
   public JoltDefinition getDefinition(String type, String name)
   {
      String record = get(type + "/" + name);
      return record == null ? null : new JoltDefinition(record);
   }
}
