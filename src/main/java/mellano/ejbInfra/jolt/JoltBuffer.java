package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltMessage;
import bea.jolt.JoltParam;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * JoltBuffer is a serializable type buffer.
 * It enumerates the fields of a Jolt buffer and provides a generic interface
 * for each field's typed occurrences. Jolt types short, int, byte, float,
 * double and string are supported; occurrences of any other type are
 * represented by the string "UNKNOWN".
 * <p>
 * JoltBuffer is used to serialize a Jolt buffer. It can be built from and
 * copied into either a Jolt message or a data set.
 * <p>
 * NOTE: the type of a field built from a data set is taken from its first
 * occurrence.
 */
public class JoltBuffer implements Serializable
{
   /**
    * Changing this value makes previously serialized JoltBuffer streams fail to deserialize.
    */
   static final long serialVersionUID = -5654416627672133659L;

   // a hashtable of all the buffer's fields as keys
   private Hashtable fields = new Hashtable();

   /**
    * Create a serializable Jolt buffer from a Jolt message.
    */
   public JoltBuffer(JoltMessage joltMessage)
   {
      Enumeration keys = joltMessage.getNames();
      while(keys.hasMoreElements())
      {
         String name = (String)keys.nextElement();
		 // Every field of the message is kept, including fields with zero occurrences, which get
		 // an empty value array.
		 fields.put(name, getValues(joltMessage, name));
      }
   }

   /**
    * Create a serializable Jolt buffer from a data set
    */
   public JoltBuffer(Hashtable dataSet)
   {
      Node node;
      Vector v;
      Enumeration keys = dataSet.keys();
      while(keys.hasMoreElements())
      {
         String name = (String)keys.nextElement();
         v = (Vector)dataSet.get(name);
		 node = getValues(v);
		 // An empty Vector yields a null Node, so fields with no occurrences are dropped from the
		 // buffer.
		 if(node != null) fields.put(name, node);
      }
   }

   /**
    * Copy the content of this Jolt buffer into a bea.jolt.JoltMessage object.
    * The message is cleared first.
    * @param joltMessage Target message.
    */
   public void toJoltMessage(JoltMessage joltMessage)
   {
      // Clearing first ensures that fields absent from this buffer do not survive from the
      // message's earlier content.
      joltMessage.clear();
      Node node;
      Enumeration keys = fields.keys();
      while(keys.hasMoreElements())
      {
         String name = (String)keys.nextElement();
		 node = (Node)fields.get(name);
         setValues(joltMessage, name, node);
      }
   }

   /**
    * Copy the content of this Jolt buffer into a data set.
    * The data set is cleared first; null occurrences are skipped.
    */
   public void toDataSet(Hashtable dataSet)
   {
      dataSet.clear();
      Node node;
      Enumeration keys = fields.keys();
      while(keys.hasMoreElements())
      {
         String name = (String)keys.nextElement();
		 node = (Node)fields.get(name);
         // A field whose occurrences are all null still gets an entry, holding an empty Vector.
         Vector v = new Vector();
         setValues(v, node);
		 dataSet.put(name, v);
      }
   }

   /**
    * Get an enumeration of field names of the message
    */
   public Enumeration getFieldNames()
   {
      return fields.keys();
   }

   /**
    * Get the field values. A specific type can be determined by interrogating
    * the first occurrence.
	 * @param fieldName Name of a field in the buffer.
    */
   public Object[] getFieldValues(String fieldName)
   {
      // An unknown field name throws NullPointerException rather than returning null.
      return ((Node)fields.get(fieldName)).values;
   }

   private Node getValues(JoltMessage joltMessage, String name)
   {
      JoltDefinition definition = joltMessage.getDefinition();
      JoltParam param = definition.getParam(name);
      int type = param.getType();
      // One slot per occurrence. Type codes 0 to 5 are short, int, byte, float, double and string,
      // the same codes used by getValues(Vector).
      Object[] values = new Object[joltMessage.getOccurrenceCount(name)];
	  Node node = new Node(type, values);
      switch (param.getType())
      {
         case 0:
            for(int i = 0; i < values.length; i++)	 values[i] = new Short(joltMessage.getShortItemDef(name, i, (short)0));
	        break;
         case 1:
            for(int i = 0; i < values.length; i++)	 values[i] = new Integer(joltMessage.getIntItemDef(name, i, 0));
            break;
         case 2:
            for(int i = 0; i < values.length; i++)	 values[i] = new Byte(joltMessage.getByteItemDef(name, i, (byte)0));
            break;
         case 3:
            for(int i = 0; i < values.length; i++)	 values[i] = new Float(joltMessage.getFloatItemDef(name, i, 0f));
            break;
         case 4:
            for(int i = 0; i < values.length; i++)	 values[i] = new Double(joltMessage.getDoubleItemDef(name, i, 0d));
            break;
         case 5:
            // A missing string occurrence is stored as null, while missing numeric occurrences
            // become zero.
            for(int i = 0; i < values.length; i++)	 values[i] = joltMessage.getStringItemDef(name, i, null);
            break;
		 default:
            for(int i = 0; i < values.length; i++)	 values[i] = "UNKNOWN";
            break;
      }
	  return node;
   }

   private void setValues(JoltMessage joltMessage, String name, Node node)
   {
      JoltDefinition definition = joltMessage.getDefinition();
      JoltParam param = definition.getParam(name);
      joltMessage.getOccurrenceCount(name);
      int type = param.getType();
      Object[] values = node.values;
      // The type comes from the message's definition, not from node.type. Stored values must match
      // it, or the cast throws ClassCastException, for example an Integer under a short field.
      switch (type)
      {
         case 0:
            // Null occurrences are skipped, so that index is simply not written.
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setShortItem(name, i, ((Short)values[i]));
            break;
         case 1:
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setIntItem(name, i, ((Integer)values[i]));
            break;
         case 2:
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setByteItem(name, i, ((Byte)values[i]));
            break;
         case 3:
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setFloatItem(name, i, ((Float)values[i]));
            break;
         case 4:
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setDoubleItem(name, i, ((Double)values[i]));
            break;
         case 5:
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setStringItem(name, i, (String)values[i]);
            break;
         default:
            // Unsupported types are written back as strings, including the "UNKNOWN" markers.
            for(int i = 0; i < values.length; i++)	 if(values[i] != null) joltMessage.setStringItem(name, i, (String)values[i]);
            break;
      }
   }

   /**
    * Returns null for an empty Vector. Only the first occurrence decides the type, and later
    * elements are stored whatever their class.
    */
   private Node getValues(Vector v)
   {
      int sz = v.size();
      Node res = null;
      Object o;
      Object[] values = null;
      for(int i = 0; i < sz; i++)
      {
         o = v.elementAt(i);
         if(res == null)
         {
            // A first element of any other class, or null, falls through to code 0.
            int type = 0;
            if(o instanceof Short) type = 0;
            else if(o instanceof Integer) type = 1;
            else if(o instanceof Byte) type = 2;
            else if(o instanceof Float) type = 3;
            else if(o instanceof Double) type = 4;
            else if(o instanceof String) type = 5;
            values = new Object[sz];
	        res = new Node(type, values);
         }
         values[i] = o;
      }
      return res;
   }

   private void setValues(Vector v, Node node)
   {
      Object[] values = node.values;
      for(int i = 0; i < values.length; i++)
      {
         // Skipping nulls shifts later occurrences down. For [a, null, c], the value c moves from
         // index 2 to index 1.
         if(values[i] != null) v.addElement(values[i]);
      }
   }

   //*********************************************************

   /**
    * Node holds the type and occurrences of a field in the buffer
    */
   private class Node implements Serializable
   {
      static final long serialVersionUID = -5058962554717040834L;
      
      /**
       * Holds the type code from getValues; toJoltMessage ignores it and uses the message's
       * definition instead.
       */
      int type = 0;
      Object[] values = null;
      Node(int type, Object[] values)
      {
         this.type = type;
         this.values = values;
      }
   }
}
