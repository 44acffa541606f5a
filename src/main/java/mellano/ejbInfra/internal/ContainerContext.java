/*
 * Holds the process-wide singleton that loads container properties once, during class
 * initialization, and exposes shared services built from them. Properties come from a file in the
 * directory named by a system property, or else from the classpath, layered over the system
 * properties. The constructor sets up the message log, the object cache and the expansion-group
 * flag, then creates the invalidator. The service map, transaction context and user-messages bean
 * are created on first use. Failures during construction and cache setup are logged rather than
 * thrown.
 */
package mellano.ejbInfra.internal;

import mellano.ejbInfra.cache.CacheFinder;
import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.entity.EntityHomes;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.infraBeans.interfaces.UserMessage;
import mellano.ejbInfra.infraBeans.interfaces.UserMessages;
import mellano.ejbInfra.map.ServiceMap;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.message.MessageLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.transaction.UserTransaction;

/**
 * Singleton providing an entry for getting container wide objects.
 */
public class ContainerContext
{
   public final static String HOME = "mellano.system.home";
   public final static String PROPS = "mellanoBeans.properties";
   public static final String CONNECTION_GETTER_CLASS = "mellano.system.ConnectionGetterClass";
   public static final String GLUE_CLASS = "mellano.system.GlueRegisterClass";
   public static final String CACHE_FINDER = "mellano.cache.finderClass";
   public static final String CACHE_PROPS = "mellano.cache.properties";
   public static final String EXPANSION_GROUP_DISABLE = "mellano.ExpansionGroupDisable";
      
   private static ContainerContext ms_instance = null;
   private ServiceMap serviceMap = null;
   private TransactionContext transactionContext = null;
   /**
    * Filled during class initialization, before any instance exists, so the constructor and every
    * static caller see the loaded values; getProperty lookups that miss fall through to system
    * properties.
    */
   private static Properties properties = loadProperties();
   protected ObjectCache objCache = null;
   private UserMessages userMessages = null;
   private Invalidator invalidator = null;
   private boolean expansionGroupDisable = false;
   
   /** 
    * Get the singleton container context.
    */
   public static ContainerContext getInstance()
   {
      // The class lock makes the null check and the creation atomic, so concurrent first callers
      // share one instance.
      synchronized (ContainerContext.class)
      {
         if (ms_instance == null)
         {
            ms_instance = new ContainerContext();
         }
      }
      return ms_instance;
   }

   private ContainerContext()
   {
      try 
      { 
         initLogFile();
         initCacheObject();
         // Only a case-insensitive "true" enables the flag; any other value sets it false, and a
         // missing key keeps the default false.
         String disableValue = properties.getProperty( EXPANSION_GROUP_DISABLE);
         if ( disableValue != null)
         { expansionGroupDisable = (new Boolean( disableValue)).booleanValue();
         }
      }
      catch( Exception ex)
      { Log.log( null, 
                 "ejbInfra_MELLANO_BEANS_NOT_LOADED", null, null, ex);
      }
      // Created outside the try so the invalidator exists even when log or cache setup failed.
      invalidator = new Invalidator();
   }
  
   public Object getTransactionId()
   {
     // Returns the container's UserTransaction found under this JNDI name; any lookup failure
     // becomes an unchecked EJBInfraRuntimeException.
     try
     { return (UserTransaction) InitialContextGetter.getInitialContext().lookup( "java:comp/UserTransaction");
     }
     catch ( Exception e)
     { throw new EJBInfraRuntimeException( e);
     }  
   }
   
   /**
    * Get the method transaction context.
    */
   public synchronized TransactionContext getTransactionContext()
   {
     if ( transactionContext == null)
     { transactionContext = new TransactionContext();
     }
     
     return transactionContext;
   }
   
   public Invalidator getInvalidator()
   { return invalidator;
   }
   
   /** 
    * get the map of backend services 
    */
   public synchronized ServiceMap getServiceMap() 
   {
      try
      {
         // serviceMap is assigned before the glue classes load, so if loading fails the error is
         // logged, the map is still returned, and later calls do not retry the loading.
         if( serviceMap == null)
         {
            serviceMap = new ServiceMap();
            initGlueRegister();
         }
      }
      catch(Exception ex)
      {
         Log.log( null, 
                  "ejbInfra_GLUE_SERVICES_NOT_LOADED", null, null, ex);
      }
      
      return serviceMap;
   }
   
   public static Properties getProperties()
   {
      return properties;
   }
   
   /** 
    * Load the wide container properties   
    */
   private static Properties loadProperties()
   {
      // System properties serve as defaults, so a key missing from the file resolves to the JVM
      // value through getProperty.
      Properties properties = new Properties( System.getProperties());
      try
      {
         InputStream is = null;
         try
         {
            // With the home property unset the path is null and the file is looked up relative to
            // the working directory; if it is not found, the classpath copy is tried.
            String path = System.getProperty(HOME);
            File f = new File(path, PROPS);
            is = new FileInputStream(f);
         }
         catch (FileNotFoundException e)
         {
           is = ClassLoader.getSystemResourceAsStream( PROPS);
         }
         if (is != null)
         {           
            properties.load( is);
            is.close();
         }
         else
         { Log.TRACE( null, "The '" + PROPS + "' is not found", 
                      ContainerContext.class.getName());
         }
      } 
      catch (Throwable t)
      { System.err.println( "Failed to load '" + PROPS + "'.");
        // After a read error the message is printed and the properties loaded so far are returned,
        // at least the system defaults.
        t.printStackTrace();
      }
      
      return properties;
   }
   
   /**
    * Get the object cache object
    */
   public ObjectCache getObjectCache()
   { return objCache;
   }
   
   /**
    * Put a UserMessage
    */
   public void putUserMessage( UserMessage message) throws Exception
   {
     try
     {
       // Created on the first call; if creation fails the field stays null and the next call tries
       // again.
       if ( userMessages == null)
       { userMessages = EntityHomes.getUserMessagesHome().create();
       }
       userMessages.setUserMessage( message);
     }
     catch ( Exception e)
     {
       // Remote failures are rethrown as a plain Exception carrying only the text of the original;
       // other exceptions pass through unchanged.
       if ( e instanceof RemoteException)
       { throw new Exception(e.toString());
       }
       else
       { throw e;
       }
     }
   }
   
   protected void finalize() throws Throwable
   { new Resurrector( this);
   }
   
   private void initLogFile()
   {
      //initialize the log file
      try 
      { 
         MessageLog.getInstance().setLogFile( properties); 
      }
      catch( Throwable e) 
      { Log.log( null, 
                 "ejbInfra_MESSENGER_LOG_INITIALIZATION_FAILURE", 
                 null, null, e); 
      }
   }
   
   /**
    * Initiate the GlueRegister classes
    */
   private void initGlueRegister() throws Exception
   {
      String glueClassNames = properties.getProperty( GLUE_CLASS);
      if( glueClassNames != null)
      {
         // The value is a whitespace-separated list of class names; Class.forName loads and
         // initializes each one, running its static initializers, and a missing class stops the
         // loop with an exception.
         StringTokenizer tokenizer = new StringTokenizer( glueClassNames);
         while( tokenizer.hasMoreTokens())
         {
            Class.forName( tokenizer.nextToken());
         }  // while
      }
   }
   
   private void initCacheObject()
   {
      try
      {
         String cacheFinderClassName = properties.getProperty( CACHE_FINDER);
         // A missing finder key passes null here and fails, so the error is logged and objCache
         // stays null.
         Class cacheFinderClass = Class.forName( cacheFinderClassName);
         CacheFinder cacheFinder = (CacheFinder) cacheFinderClass.newInstance();
         cacheFinder.initialize( getSubProperties( properties.getProperty( CACHE_PROPS)));
         objCache = cacheFinder.getCache();
         
         // A key under this prefix, such as mellano.cache.properties.Customer with value a=1;b=2,
         // yields the properties a=1, b=2 and BEAN_PK=Customer; the bare prefix key has no
         // trailing dot and is not matched.
         String keyBase = CACHE_PROPS + ".";
         int keyBaseLen = keyBase.length();
         // keys() lists only entries loaded from the file, not the system-property defaults.
         Enumeration e = properties.keys();
         String key;
         while ( e.hasMoreElements())
         { key = (String) e.nextElement();
           if ( key.startsWith( keyBase))
           { Properties cacheEntityProps = getSubProperties( 
                            properties.getProperty( key));
              cacheEntityProps.put( "BEAN_PK", key.substring( keyBaseLen));
              objCache.addEntityProp( cacheEntityProps);
           }
         }
      }
      catch ( Exception ex)
      { Log.log( null, 
                 "ejbInfra_FAILED_TO_CREATE_OBJ_CACHE", null, null, ex);
      }
   }
   
   private Properties getSubProperties( String propsStr)
   {
      Properties result = new Properties();
      // Both = and ; split tokens, which are taken in pairs as key then value, so a=1;b=2 gives
      // {a=1, b=2}; an odd token count throws NoSuchElementException, and a null string fails
      // here.
      StringTokenizer st = new StringTokenizer( propsStr, "=;");
      while ( st.hasMoreTokens())
      { result.put( st.nextToken(), st.nextToken());
      }
      
      return result;
   }
   
   public boolean isExpansionGroupDisable()
   { return expansionGroupDisable;
   }

}
