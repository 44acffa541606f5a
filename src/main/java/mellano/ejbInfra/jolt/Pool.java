/*
 * Keeps named pools of Jolt sessions in a static table and lends sessions out of each pool. A pool
 * opens all its sessions up front and keeps the free ones in an array used as a stack, where sp
 * counts the free entries. getJoltSession pops from the top and backJoltSession pushes back; both
 * are synchronized on the pool so that a waiting borrower can be woken. When the stack is empty,
 * the grow flag chooses between opening an extra session and waiting. main parses command-line
 * options into session attributes and registers a pool through createPool, and getPool and
 * removePool then find that pool by name.
 */
package mellano.ejbInfra.jolt;

import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

import java.util.Hashtable;

public class Pool
{

  /**
   * Thrown by main when an option is unknown or the address is missing; the catch at the end of
   * main prints its message.
   */
  public static final Usage usage = new Usage("Usage: java mellano.ejbInfra.jolt.Pool " + Pool.class.getName() + " [-options]\n\n" +
                                              "where options include:");

  public static final Option NAME             = new Option(usage, "-name", null, "-name <name>",
                                                           "unique name of the pool to be created (default - " + Pool.DEF_POOL_NAME + ");");
  public static final Option ADDRESS          = new Option(usage, "-address", "-APPADDRESS", "-address <address>",
                                                           "address of JSL in format //<host>:<port> (required);");
  public static final Option SIZE             = new Option(usage, "-size", null, "-size <size>",
                                                           "pool size (default - " + Pool.DEF_POOL_SIZE + ");");
  public static final Option GROW             = new Option(usage, "-grow", null, "-grow <true/false>",
                                                           "on request connection from empty pool: \n\t" + "true - create new connection (default), \n\t" +
                                                           "false - wait for free connection;");
  public static final Option USER_NAME        = new Option(usage, "-userName", null, "-userName <name>",
                                                           "Jolt user name;");
  public static final Option USER_PASSWORD    = new Option(usage, "-userPassword", null, "-userPassword <password>",
                                                           "Jolt user password;");
  public static final Option IDLETIMEOUT      = new Option(usage, "-IDLETIMEOUT", null, "-IDLETIMEOUT <sec>",
                                                           "Jolt session idle timeout in seconds;");
  public static final Option SENDTIMEOUT      = new Option(usage, "-SENDTIMEOUT", null, "-SENDTIMEOUT <sec>",
                                                           "Jolt send data timeout;");
  public static final Option RECVTIMEOUT      = new Option(usage, "-RECVTIMEOUT", null, "-RECVTIMEOUT <sec>",
                                                           "Jolt receive data timeout.");

  public final static String DEF_POOL_NAME = "joltPool";
  public final static int    DEF_POOL_SIZE = 10;

  /**
   * Pools by name; Hashtable methods are synchronized, so concurrent createPool, getPool and
   * removePool calls each see a consistent table.
   */
  private static Hashtable pools = new Hashtable();


  /*****************************************************************************
   * Main method                                                               *
   ****************************************************************************/

  public static void main(String[] args)
  {
    try
    {
      String name = DEF_POOL_NAME;
      String address = null;
      String userName = null;
      String userPassword = null;
      int size = DEF_POOL_SIZE;
      boolean grow = true;

      JoltSessionAttributes attr = new JoltSessionAttributes();

      // Each recognised option takes the following argument as its value by advancing i, so '-size
      // 5' sets size to 5 and the loop resumes after the 5.
      for (int i = 0; i < args.length; i++)
      {
        if (NAME.equals(args[i]))
        {
          name = args[++i];
        }
        else if (ADDRESS.equals(args[i]))
        {
          address = args[++i];
        }
        else if (SIZE.equals(args[i]))
        {
          size = Integer.parseInt(args[++i]);
        }
        else if (GROW.equals(args[i]))
        {
          // Any value other than 'true' in any letter case, such as 'yes', turns growing off.
          grow = "true".equalsIgnoreCase(args[++i]);
        }
        else if (USER_NAME.equals(args[i]))
        {
          userName = args[++i];
        }
        else if (USER_PASSWORD.equals(args[i]))
        {
          userPassword = args[++i];
        }
        else if (IDLETIMEOUT.equals(args[i]))
        {
          // Timeouts and NODEFAULT are passed to the session attributes as integers under their
          // Jolt attribute names.
          attr.setInt("IDLETIMEOUT", Integer.parseInt(args[++i]));
        }
        else if (SENDTIMEOUT.equals(args[i]))
        {
          attr.setInt("SENDTIMEOUT", Integer.parseInt(args[++i]));
        }
        else if (RECVTIMEOUT.equals(args[i]))
        {
          attr.setInt("RECVTIMEOUT", Integer.parseInt(args[++i]));
        }
        else if ("-NODEFAULT".equals(args[i]))
        {
          attr.setInt("NODEFAULT", Integer.parseInt(args[++i]));
        }
        else
        {
          System.err.println("Jolt Pool - invalid option '" + args[i] + "'\n");
          throw usage;
        }
      }

      // The address has no default, so a run without -address prints usage and creates no pool.
      if (address == null)
        throw usage;

      attr.setString("APPADDRESS", address);

      createPool(name, attr, userName, userPassword, size, grow);

      System.out.println("Jolt Pool '" + name + "' initialized. Pool attributes: " +
                           "[address=" + address + "] " +
                           "[size=" + size + "] " +
                           "[grow=" + grow + "]");

    }
    catch (Usage e)
    {
      System.err.println(e.getMessage());
    }
  }


  /*****************************************************************************
   * STATIC methods                                                            *
   ****************************************************************************/

  public static void createPool(String poolName,
                                JoltSessionAttributes attrs,
                                String userName,
                                String userPassword,
                                int size,
                                boolean grow)
  {
    // Replaces any pool already stored under the same name, and the replaced pool's sessions are
    // not ended here, unlike in removePool.
    pools.put(poolName, new Pool(attrs, userName, userPassword, size, grow));
  }


  public static boolean removePool(String poolName)
  {
    // Returns true only if a pool was registered under the name; that pool is unregistered first
    // and then reset, so its free sessions are ended.
    Pool pool = (Pool) pools.remove(poolName);
    if (pool != null)
    {
      pool.reset();
      return true;
    }
    return false;
  }


  public static Pool getPool(String poolName)
  {
    // Returns null for an unknown name.
    return (Pool) pools.get(poolName);
  }


  /*****************************************************************************
   * instance attributes & constructor                                         *
   ****************************************************************************/

  private JoltSessionAttributes attrs;
  private String userName = null;
  private String userPassword = null;
  private boolean grow;

  /**
   * Free sessions; once a session is lent out, its slot at index sp and above is null.
   */
  private Js[] jss;
  /**
   * Number of free sessions in jss, from 0 to jss.length; jss[sp - 1] is the next one lent.
   */
  private int sp; // stack pointer


  private Pool(JoltSessionAttributes attrs,
               String userName,
               String userPassword,
               int size,
               boolean grow)
  {
    this.attrs = attrs;
    this.userName = userName;
    this.userPassword = userPassword;
    this.grow = grow;

    // Every session is opened here, so a pool of size 10 opens 10 Jolt sessions before it is
    // registered.
    jss = new Js[size];
    for (int i = 0; i < jss.length; i++)
    {
      jss[i] = new Js(attrs, userName, userPassword);
    }
    sp = jss.length; // all sessions available
  }



  /*****************************************************************************
   * MAIN public methods                                                       *
   ****************************************************************************/

  public synchronized JoltSession getJoltSession()
  {
    // This is a loop and not an if because, after a wait, another thread may already have taken
    // the freed session, so the count is checked again; an interrupt is ignored and the thread
    // waits again.
    while (sp <= 0)
    {
      if (grow)
      {
        // A grown session is not stored in jss; if it is handed back while the pool is full,
        // backJoltSession ends it instead of keeping it.
        return new Js(attrs, userName, userPassword);
      }
      else
      {
        try { wait(); } catch (InterruptedException e) {}
      }
    }

    Js js = jss[sp - 1];
    // A session whose onDisconnect has run is reconnected with the stored credentials before it is
    // lent.
    if (js.isDisconnected())
    {
      js.reconnect();
    }
    // Clearing the slot keeps lent sessions out of refresh and reset. With size 3 and all sessions
    // free, the first call returns jss[2] and leaves sp at 2.
    jss[--sp] = null;

    return js;
  }


  public synchronized void backJoltSession(JoltSession joltSession)
  {
    // There is room only while some pooled session is out. With size 3 and sp at 2, the returned
    // session goes into jss[2], sp becomes 3 and one waiting borrower is woken.
    if (sp < jss.length)
    {
      // Only Js instances may be handed back; any other JoltSession type fails this cast.
      jss[sp++] = (Js) joltSession;
      notify();
    }
    else
    {
      // With the stack full, as when a grown session comes back, the session is closed rather than
      // kept.
      joltSession.endSession();
    }
  }


  public synchronized void refresh()
  {
    // Checks only the free sessions, because lent slots are null, and reconnects any session that
    // isAlive reports as not alive.
    for (int i = 0; i < jss.length; i++)
    {
      if (jss[i] != null)
      {
        if (!jss[i].isAlive())
          jss[i].reconnect();
      }
    }
  }


  public synchronized void reset()
  {
    // Ends each free session, and a failure on one is printed before the loop goes on to the next.
    // Sessions currently lent out are not in jss and are not ended.
    for (int i = 0; i < jss.length; i++)
    {
      try
      {
        if (jss[i] != null)
          jss[i].endSession();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }
}
