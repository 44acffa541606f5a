/*
 * Stand-in for the Tuxedo side that Jolt clients reach (BEA Tuxedo can't be had): an
 * in-process domain per address "//host:port". It serves the records of a repository file
 * through the services .GETKEYS (PATTERN -> REPNAME...) and .GETREC (REPNAME -> REPVALUE),
 * runs the services its caller advertises, and posts messages to subscribed sessions.
 *
 * A program started from the command line finds its domain through the system properties
 * bea.jolt.domain (the address) and bea.jolt.repository (the repository file); once a
 * session of it subscribes, each line of standard input is posted as an unsolicited
 * message (".UNSOLMSG", the line in item STRING), and the end of input shuts it down.
 */
package bea.jolt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class TuxedoDomain
{
   /** The work of a Tuxedo service. */
   public interface Service
   {
      /**
       * @param request the request items, name to Vector of occurrences
       * @param reply   to fill with the reply items the same way
       * @param tx      the transaction of the call, or null
       * @return the application code
       * @throws Exception to fail the service (the caller gets an ApplicationException)
       */
      public int service(Hashtable request, Hashtable reply, JoltTransaction tx) throws Exception;
   }

   public static final String DOMAIN_PROPERTY = "bea.jolt.domain";
   public static final String REPOSITORY_PROPERTY = "bea.jolt.repository";
   /** getErrorDetail() of the ServiceException for a service the domain does not offer */
   public static final int NOENT = 6;

   private static Hashtable domains = new Hashtable();

   private String address = null;
   private JoltRepository repository = new JoltRepository();
   private Hashtable services = new Hashtable();
   private Vector sessions = new Vector();
   private boolean console = false;

   /**
    * Create the domain at an address, replacing any there.
    * @param repositoryFile the repository file to serve, or null
    */
   public static synchronized TuxedoDomain create(String address, String repositoryFile) throws IOException
   {
      TuxedoDomain d = new TuxedoDomain(address, repositoryFile);
      domains.put(address, d);
      return d;
   }

   static synchronized TuxedoDomain find(String address)
   {
      TuxedoDomain d = (TuxedoDomain)domains.get(address);
      if(d == null && address.equals(System.getProperty(DOMAIN_PROPERTY)))
      {
         try
         {
            d = create(address, System.getProperty(REPOSITORY_PROPERTY));
         }
         catch(IOException e)
         {
            throw new SessionException("Cannot read the repository: " + e.getMessage());
         }
         d.console = true;
      }
      if(d == null)
         throw new SessionException("No domain at " + address);
      return d;
   }

   private TuxedoDomain(String address, String repositoryFile) throws IOException
   {
      this.address = address;
      repository.add("SVC/.GETKEYS:bp:pn=PATTERN:pt=string:pa=wr:ep:bp:pn=REPNAME:pt=string:pa=rd:po=10000:ep");
      repository.add("SVC/.GETREC:bp:pn=REPNAME:pt=string:pa=wr:ep:bp:pn=REPVALUE:pt=string:pa=rd:ep");
      if(repositoryFile != null)
         repository.load(repositoryFile);
      advertise(".GETKEYS", new Service()
      {
         public int service(Hashtable request, Hashtable reply, JoltTransaction tx)
         {
            reply.put("REPNAME", repository.keys(first(request, "PATTERN")));
            return 0;
         }
      });
      advertise(".GETREC", new Service()
      {
         public int service(Hashtable request, Hashtable reply, JoltTransaction tx) throws Exception
         {
            String value = repository.get(first(request, "REPNAME"));
            if(value == null)
               throw new Exception("No record " + first(request, "REPNAME"));
            Vector v = new Vector();
            v.addElement(value);
            reply.put("REPVALUE", v);
            return 0;
         }
      });
   }

   private static String first(Hashtable items, String name)
   {
      Vector v = (Vector)items.get(name);
      return v == null || v.isEmpty() ? "" : String.valueOf(v.elementAt(0));
   }

   public String getAddress()
   {
      return address;
   }

   public JoltRepository getRepository()
   {
      return repository;
   }

   /** Offer a service under a name; its definition comes from the repository. */
   public void advertise(String name, Service service)
   {
      services.put(name, service);
   }

   int call(String name, Hashtable request, Hashtable reply, JoltTransaction tx)
   {
      Service service = (Service)services.get(name);
      if(service == null)
         throw new ServiceException("Service " + name + " is not offered at " + address, NOENT);
      try
      {
         return service.service(request, reply, tx);
      }
      catch(Exception e)
      {
         throw new ApplicationException("Service " + name + " failed: " + e.getMessage());
      }
   }

   /** Post a message to the sessions subscribed to the name (".UNSOLMSG" for unsolicited messages). */
   public void post(String eventName, JoltMessage message)
   {
      Vector v = (Vector)sessions.clone();
      for(int i = 0; i < v.size(); i++)
         ((JoltSession)v.elementAt(i)).deliver(eventName, message);
   }

   /** Drop the link of every session logged on. */
   public void dropLinks()
   {
      Vector v = (Vector)sessions.clone();
      for(int i = 0; i < v.size(); i++)
         ((JoltSession)v.elementAt(i)).drop();
   }

   /** Drop every link and take the domain off its address. */
   public void shutdown()
   {
      synchronized(TuxedoDomain.class)
      {
         if(domains.get(address) == this)
            domains.remove(address);
      }
      dropLinks();
   }

   void join(JoltSession session)
   {
      sessions.addElement(session);
   }

   void leave(JoltSession session)
   {
      sessions.removeElement(session);
   }

   /** A session subscribed: a domain of the command line starts posting its standard input. */
   synchronized void subscribed()
   {
      if(!console)
         return;
      console = false;
      Thread reader = new Thread("Tuxedo domain console " + address)
      {
         public void run()
         {
            try
            {
               BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
               String line;
               while((line = in.readLine()) != null)
               {
                  JoltMessage message = new JoltMessage();
                  message.addString("STRING", line);
                  post(".UNSOLMSG", message);
               }
            }
            catch(IOException e)
            {
               e.printStackTrace();
            }
            shutdown();
         }
      };
      reader.setDaemon(true);
      reader.start();
   }
}
