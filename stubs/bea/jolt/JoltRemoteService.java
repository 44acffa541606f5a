/*
 * Stand-in for BEA Jolt's bea.jolt.JoltRemoteService: a message bound to a service of the
 * session's domain. call() sends the items the definition lets the client write, runs the
 * service in the domain, and keeps the reply items the client may read and the
 * application code. Generated classes extend it and set the session and definition.
 */
package bea.jolt;

import java.util.Hashtable;

public class JoltRemoteService extends JoltMessage
{
   private String name = null;
   private Session session = null;
   private int applicationCode = 0;

   public JoltRemoteService(String name, Session session)
   {
      this.name = name;
      this.session = session;
      if(session != null)
      {
         JoltDefinition definition = ((JoltSession)session).getRepository().getDefinition("SVC", name);
         if(definition == null)
            throw new ServiceException("Service " + name + " is not in the repository", TuxedoDomain.NOENT);
         setDefinition(definition);
      }
   }

   public void setSession(Session session)
   {
      this.session = session;
   }

   public void call(JoltTransaction tx)
   {
      JoltSession js = (JoltSession)session;
      if(js == null || !js.isAlive())
         throw new SessionException("The session is not logged on");
      if(tx != null)
         tx.check(js);
      Hashtable reply = new Hashtable();
      try
      {
         applicationCode = js.getDomain().call(name, getItems(2), reply, tx);
      }
      catch(ApplicationException e)
      {
         if(tx != null)
            tx.setRollbackOnly();
         throw e;
      }
      finally
      {
         setItems(reply, 1);
      }
   }

   public int getApplicationCode()
   {
      return applicationCode;
   }
}
