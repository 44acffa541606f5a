/*
 * Creates and caches one JoltDebugger, taking its class name from the 'debugger' property. The
 * class is loaded by name, instantiated and initialized with the same properties. main builds
 * those properties from key=value arguments layered over the system properties.
 */
package mellano.ejbInfra.jolt.debug;

import java.util.Properties;

public class JoltDebuggerFactory
{
  // attributes
  public static final String DEBUGGER = "debugger";
  /**
   * Shared by all callers; stays null while no class name is given or creation fails, so a later
   * call tries again.
   */
  private static JoltDebugger debugger = null;

  // methods
  public synchronized static JoltDebugger getDebugger(Properties props)
  {
    try
    {
      if (debugger == null)
      {
        String className = props.getProperty(DEBUGGER);
        if (className != null)
        {
          debugger = (JoltDebugger)Class.forName(className).newInstance();
          debugger.initialize(props);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure in loading, creating or initializing the class clears the cache and makes this
      // call return null.
      debugger = null;
      e.printStackTrace();
    }
    return debugger;
  }

  public static JoltDebugger getDebugger()
  {
    return getDebugger(System.getProperties());
  }

  public static void main(String[] args)
  {
    // System properties act as defaults, so getProperty still sees them unless an argument sets
    // the same key.
    Properties props = new Properties(System.getProperties());
    String key, value;
    int eq;

    for (int i = 0; i < args.length; ++i)
    {
      eq = args[i].indexOf('=');
      if (eq >= 0)
      {
        key = args[i].substring(0, eq);
        value = args[i].substring(eq+1);
      }
      else
      {
        // An argument without '=' becomes a key with an empty value.
        key = args[i];
        value = "";
      }
      props.put(key, value);
    }

    getDebugger(props);
  }
}
