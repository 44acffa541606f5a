/*
 * Stand-in for BEA Jolt's bea.jolt.JoltMessage: the items of a message by name and
 * occurrence (occurrences may be left out; get...ItemDef gives the default for an
 * absent one). With a definition set, a name the definition lacks is a NoSuchFieldError.
 */
package bea.jolt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JoltMessage
{
   /** name to Vector of occurrences */
   private Hashtable items = new Hashtable();
   private JoltDefinition definition = null;

   public JoltMessage()
   {
   }

   public JoltDefinition getDefinition()
   {
      return definition;
   }

   public void setDefinition(JoltDefinition definition)
   {
      this.definition = definition;
   }

   public Enumeration getNames()
   {
      return items.keys();
   }

   public int getOccurrenceCount(String name)
   {
      Vector v = (Vector)items.get(name);
      return v == null ? 0 : v.size();
   }

   public void clear()
   {
      items.clear();
   }

   private void check(String name)
   {
      if(definition != null && definition.getParam(name) == null)
         throw new NoSuchFieldError(name + " is not a parameter of " + definition.getName());
   }

   private void put(String name, int occurrence, Object value)
   {
      check(name);
      Vector v = (Vector)items.get(name);
      if(v == null)
      {
         v = new Vector();
         items.put(name, v);
      }
      if(v.size() <= occurrence)
         v.setSize(occurrence + 1);
      v.setElementAt(value, occurrence);
   }

   private Object item(String name, int occurrence)
   {
      check(name);
      Vector v = (Vector)items.get(name);
      if(v == null || occurrence >= v.size())
         return null;
      return v.elementAt(occurrence);
   }

   /** The items whose parameters have the given access bit (all of them without a definition), copied. */
   Hashtable getItems(int access)
   {
      Hashtable result = new Hashtable();
      for(Enumeration e = items.keys(); e.hasMoreElements();)
      {
         String name = (String)e.nextElement();
         if(definition == null || (definition.getParam(name).accessType() & access) != 0)
            result.put(name, ((Vector)items.get(name)).clone());
      }
      return result;
   }

   /** Replace the items by those given whose parameters have the access bit. */
   void setItems(Hashtable values, int access)
   {
      items.clear();
      for(Enumeration e = values.keys(); e.hasMoreElements();)
      {
         String name = (String)e.nextElement();
         JoltParam p = definition == null ? null : definition.getParam(name);
         if(definition == null || (p != null && (p.accessType() & access) != 0))
            items.put(name, ((Vector)values.get(name)).clone());
      }
   }

   public void addString(String name, String value)
   {
      put(name, getOccurrenceCount(name), value);
   }

   public void setShort(String name, short value) { setShortItem(name, 0, value); }
   public void setInt(String name, int value) { setIntItem(name, 0, value); }
   public void setByte(String name, byte value) { setByteItem(name, 0, value); }
   public void setFloat(String name, float value) { setFloatItem(name, 0, value); }
   public void setDouble(String name, double value) { setDoubleItem(name, 0, value); }
   public void setString(String name, String value) { setStringItem(name, 0, value); }
   public void setBytes(String name, byte[] value, int length) { setBytesItem(name, 0, value, length); }

   public void setShortItem(String name, int occurrence, short value) { put(name, occurrence, new Short(value)); }
   public void setIntItem(String name, int occurrence, int value) { put(name, occurrence, new Integer(value)); }
   public void setByteItem(String name, int occurrence, byte value) { put(name, occurrence, new Byte(value)); }
   public void setFloatItem(String name, int occurrence, float value) { put(name, occurrence, new Float(value)); }
   public void setDoubleItem(String name, int occurrence, double value) { put(name, occurrence, new Double(value)); }
   public void setStringItem(String name, int occurrence, String value) { put(name, occurrence, value); }

   public void setBytesItem(String name, int occurrence, byte[] value, int length)
   {
      byte[] b = new byte[length];
      System.arraycopy(value, 0, b, 0, length);
      put(name, occurrence, b);
   }

   public short getShortDef(String name, short def) { return getShortItemDef(name, 0, def); }
   public int getIntDef(String name, int def) { return getIntItemDef(name, 0, def); }
   public byte getByteDef(String name, byte def) { return getByteItemDef(name, 0, def); }
   public float getFloatDef(String name, float def) { return getFloatItemDef(name, 0, def); }
   public double getDoubleDef(String name, double def) { return getDoubleItemDef(name, 0, def); }
   public String getStringDef(String name, String def) { return getStringItemDef(name, 0, def); }
   public byte[] getBytesDef(String name, byte[] def) { return getBytesItemDef(name, 0, def); }

   public short getShortItemDef(String name, int occurrence, short def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : ((Number)o).shortValue();
   }

   public int getIntItemDef(String name, int occurrence, int def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : ((Number)o).intValue();
   }

   public byte getByteItemDef(String name, int occurrence, byte def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : ((Number)o).byteValue();
   }

   public float getFloatItemDef(String name, int occurrence, float def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : ((Number)o).floatValue();
   }

   public double getDoubleItemDef(String name, int occurrence, double def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : ((Number)o).doubleValue();
   }

   public String getStringItemDef(String name, int occurrence, String def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : o.toString();
   }

   public byte[] getBytesItemDef(String name, int occurrence, byte[] def)
   {
      Object o = item(name, occurrence);
      return o == null ? def : (byte[])o;
   }
}
