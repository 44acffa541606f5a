/*
 * Stand-in for BEA Jolt's bea.jolt.pool.DataSet: the items of a pooled call, a Vector of
 * occurrences per name.
 */
package bea.jolt.pool;

import java.util.Hashtable;
import java.util.Vector;

public class DataSet extends Hashtable
{
   public void setValue(String name, Object value)
   {
      setValue(name, 0, value);
   }

   public void setValue(String name, int occurrence, Object value)
   {
      Vector v = (Vector)get(name);
      if(v == null)
      {
         v = new Vector();
         put(name, v);
      }
      if(v.size() <= occurrence)
         v.setSize(occurrence + 1);
      v.setElementAt(value, occurrence);
   }

   public Object getValue(String name, Object def)
   {
      return getValue(name, 0, def);
   }

   public Object getValue(String name, int occurrence, Object def)
   {
      Vector v = (Vector)get(name);
      if(v == null || occurrence >= v.size() || v.elementAt(occurrence) == null)
         return def;
      return v.elementAt(occurrence);
   }
}
