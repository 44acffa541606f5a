/*
 * Stand-in for BEA Jolt's bea.jolt.pool.SessionPool: sessions to one domain, logged on as
 * needed and reused; a call runs a service with the items of a DataSet and gives a Result.
 */
package bea.jolt.pool;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltRemoteService;
import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltTransaction;

import java.util.Enumeration;
import java.util.Vector;

public class SessionPool
{
   private JoltSessionAttributes attrs = new JoltSessionAttributes();
   private Vector free = new Vector();

   SessionPool(String address)
   {
      attrs.setString(JoltSessionAttributes.APPADDRESS, address);
   }

   private synchronized JoltSession take()
   {
      while(!free.isEmpty())
      {
         JoltSession s = (JoltSession)free.lastElement();
         free.removeElementAt(free.size() - 1);
         if(s.isAlive())
            return s;
      }
      return new JoltSession(attrs, null, null, null, null);
   }

   synchronized void give(JoltSession s)
   {
      if(s.isAlive())
         free.addElement(s);
   }

   public Transaction startTransaction(int timeout)
   {
      JoltSession s = take();
      try
      {
         return new Transaction(this, new JoltTransaction(timeout, s));
      }
      catch(RuntimeException e)
      {
         give(s);
         throw e;
      }
   }

   public Result call(String service, DataSet in, Transaction tx)
   {
      JoltTransaction jt = tx == null ? null : tx.getJoltTransaction();
      JoltSession s = jt == null ? take() : (JoltSession)jt.getSession();
      try
      {
         JoltRemoteService rs = new JoltRemoteService(service, s);
         for(Enumeration e = in.keys(); e.hasMoreElements();)
         {
            String name = (String)e.nextElement();
            Vector v = (Vector)in.get(name);
            for(int i = 0; i < v.size(); i++)
            {
               if(v.elementAt(i) != null)
                  setItem(rs, name, i, v.elementAt(i));
            }
         }
         rs.call(jt);
         Result out = new Result(rs.getApplicationCode());
         JoltDefinition def = rs.getDefinition();
         for(Enumeration e = rs.getNames(); e.hasMoreElements();)
         {
            String name = (String)e.nextElement();
            int type = def.getParam(name).getType();
            for(int i = 0; i < rs.getOccurrenceCount(name); i++)
            {
               Object value = getItem(rs, name, i, type);
               if(value != null)
                  out.setValue(name, i, value);
            }
         }
         return out;
      }
      finally
      {
         if(jt == null)
            give(s);
      }
   }

   private static void setItem(JoltRemoteService rs, String name, int i, Object value)
   {
      if(value instanceof Short)
         rs.setShortItem(name, i, ((Short)value).shortValue());
      else if(value instanceof Integer)
         rs.setIntItem(name, i, ((Integer)value).intValue());
      else if(value instanceof Byte)
         rs.setByteItem(name, i, ((Byte)value).byteValue());
      else if(value instanceof Float)
         rs.setFloatItem(name, i, ((Float)value).floatValue());
      else if(value instanceof Double)
         rs.setDoubleItem(name, i, ((Double)value).doubleValue());
      else if(value instanceof byte[])
         rs.setBytesItem(name, i, (byte[])value, ((byte[])value).length);
      else
         rs.setStringItem(name, i, value.toString());
   }

   /** An occurrence as an object of its parameter's type, or null if it is absent. */
   private static Object getItem(JoltRemoteService rs, String name, int i, int type)
   {
      if(rs.getStringItemDef(name, i, null) == null)
         return null;
      switch(type)
      {
         case 0: return new Short(rs.getShortItemDef(name, i, (short)0));
         case 1: return new Integer(rs.getIntItemDef(name, i, 0));
         case 2: return new Byte(rs.getByteItemDef(name, i, (byte)0));
         case 3: return new Float(rs.getFloatItemDef(name, i, 0f));
         case 4: return new Double(rs.getDoubleItemDef(name, i, 0d));
         case 6: return rs.getBytesItemDef(name, i, null);
         default: return rs.getStringItemDef(name, i, null);
      }
   }
}
