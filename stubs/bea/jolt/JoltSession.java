/*
 * Stand-in for BEA Jolt's bea.jolt.JoltSession: a session logged on to the domain named by
 * APPADDRESS. isAlive() is false after endSession() or when the domain drops the link,
 * which calls onDisconnect(). Once subscribed (JoltUserEvent), the session has a receiver
 * thread that hands the messages the domain posts to onReply(), those received before the
 * link ends included.
 */
package bea.jolt;

import java.util.Vector;

public class JoltSession extends Session
{
   private JoltSessionAttributes attrs = null;
   private TuxedoDomain domain = null;
   private boolean alive = false;
   private JoltTransaction tx = null;
   private Vector events = new Vector();
   private Vector replies = new Vector();
   private Thread receiver = null;

   public JoltSession()
   {
   }

   public JoltSession(JoltSessionAttributes attrs, String userName, String userRole,
                      String userPassword, String appPassword)
   {
      logon(attrs, userName, userRole, userPassword, 0, appPassword, false);
   }

   protected void logon(JoltSessionAttributes attrs, String userName, String userRole,
                        String userPassword, int flags, String appPassword, boolean admin)
   {
      String address = attrs == null ? null : attrs.getString(JoltSessionAttributes.APPADDRESS);
      if(address == null)
         throw new SessionException("No APPADDRESS to log on to");
      TuxedoDomain d = TuxedoDomain.find(address);
      this.attrs = attrs;
      domain = d;
      alive = true;
      d.join(this);
   }

   public void reconnect(String userName, String userRole, String userPassword, String appPassword)
   {
      if(alive)
         disconnect();
      logon(attrs, userName, userRole, userPassword, 0, appPassword, false);
   }

   public void endSession()
   {
      if(alive)
         disconnect();
   }

   public boolean isAlive()
   {
      return alive;
   }

   /** Called when the link to the domain drops. */
   public void onDisconnect()
   {
   }

   /** Called with each message the domain posts to this session's subscriptions. */
   public void onReply(JoltReply reply)
   {
   }

   public JoltRepository getRepository()
   {
      if(!alive)
         throw new SessionException("The session is not logged on");
      return domain.getRepository();
   }

   TuxedoDomain getDomain()
   {
      return domain;
   }

   /**
    * End the link: the domain forgets the session, its transaction and subscriptions;
    * the receiver stops once it has handed on the messages it holds.
    */
   private void disconnect()
   {
      alive = false;
      domain.leave(this);
      if(tx != null)
         tx.abort();
      tx = null;
      events.removeAllElements();
      synchronized(replies)
      {
         receiver = null;
         replies.notifyAll();
      }
   }

   /** The domain dropped the link. */
   void drop()
   {
      if(alive)
      {
         disconnect();
         onDisconnect();
      }
   }

   synchronized void begin(JoltTransaction t)
   {
      if(!alive)
         throw new SessionException("The session is not logged on");
      if(tx != null)
         throw new TransactionException("The session is already in a transaction");
      tx = t;
   }

   synchronized void ended(JoltTransaction t)
   {
      if(tx == t)
         tx = null;
   }

   void subscribe(JoltUserEvent event)
   {
      if(!alive)
         throw new SessionException("The session is not logged on");
      events.addElement(event);
      synchronized(replies)
      {
         if(receiver == null)
         {
            receiver = new Thread("Jolt receiver " + domain.getAddress())
            {
               public void run()
               {
                  receive(this);
               }
            };
            receiver.start();
         }
      }
      domain.subscribed();
   }

   /** Queue a posted message if one of the subscriptions matches its name. */
   void deliver(String eventName, JoltMessage message)
   {
      for(int i = 0; i < events.size(); i++)
      {
         if(((JoltUserEvent)events.elementAt(i)).matches(eventName))
         {
            synchronized(replies)
            {
               replies.addElement(new JoltReply(message));
               replies.notifyAll();
            }
            return;
         }
      }
   }

   private void receive(Thread me)
   {
      for(;;)
      {
         JoltReply reply;
         synchronized(replies)
         {
            while(receiver == me && replies.isEmpty())
            {
               try { replies.wait(); } catch(InterruptedException e) { return; }
            }
            if(replies.isEmpty())
               return;
            reply = (JoltReply)replies.elementAt(0);
            replies.removeElementAt(0);
         }
         onReply(reply);
      }
   }
}
