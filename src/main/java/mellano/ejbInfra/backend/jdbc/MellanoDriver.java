package mellano.ejbInfra.backend.jdbc;

import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.util.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The Class MellanoDriver.
 */
public class MellanoDriver implements Driver {

    /** The Constant START_HOST_SIGN. */
    private static final char START_HOST_SIGN='@';

    /** The Constant HOST_KEY. */
    private static final String HOST_KEY = "host";
    
    /** The Constant PROTOCOL_KEY. */
    private static final String PROTOCOL_KEY = "protocol"; 
    
    /** The Constant SUB_PROTOCOL_KEY. */
    private static final String SUB_PROTOCOL_KEY = "subProtocol";
    
    /** The Constant SUB_NAME_KEY. */
    private static final String SUB_NAME_KEY = "subName";
    
    /** The Constant VALID_PROTOCOL. */
    private static final String VALID_PROTOCOL = "jdbc"; 
    
    /** The Constant VALID_SUB_PROTOCOL. */
    private static final String VALID_SUB_PROTOCOL = "mellano";
    
    /** The Constant VALID_SUB_NAMES. */
    // The sub names supported by this driver
    private static final String[] VALID_SUB_NAMES = {"jolt", "ch", "csi", "sql", "ex", "CORBA", "xml", "wtc"};

    /**
     * Registers the driver with the DriverManager.
     */
    static {
    	// Register the Mellano Driver to handle protocol of format "jdbc:mellano"
        try {
             // Runs once when the class is loaded, so loading it is enough for DriverManager to
             // offer this driver.
             java.sql.DriverManager.
                registerDriver( new MellanoDriver() );
        } catch (SQLException sq) {
            String text = "DriverManager Couldn't register Mellano driver";
            // Thrown from the static initializer, this surfaces as ExceptionInInitializerError and
            // leaves the class unusable.
            throw new RuntimeException (text);
        }

    }

	/* (non-Javadoc)
	 * @see java.sql.Driver#getMajorVersion()
	 */
	public int getMajorVersion() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getMinorVersion()
	 */
	public int getMinorVersion() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#jdbcCompliant()
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
	 */
	public Connection connect(String url, Properties props) throws SQLException {
    	// First check if this Driver can connect the the supplied URL 
    	if (! this.acceptsURL(url) ) 
    		return null; // INFO: Driver is supposed to return null in case it does not supports the URL
    	
		// Creates the MellanoConnection concrete class
		MellanoConnection con = new MellanoConnection();
		
        // The concrete implementation class name for the sub name that was received (acceptsURL checked it is set)
        String keyConnectionClass = "mellano.connection." + parseUrl(url).get(SUB_NAME_KEY) + ".connectionClass";
        // A backEndConnectionClass in the caller's properties takes precedence over the container
        // setting. For sub name sql the key is mellano.connection.sql.connectionClass. A null
        // props fails here with NullPointerException.
        String conClassName = props.getProperty("backEndConnectionClass", ContainerContext.getInstance().getProperties().getProperty( keyConnectionClass ));
        props = (Properties) props.clone(); // the caller's properties stay as they were
        props.put ("backEndConnectionClass", conClassName);
    	
        // Server address (the part of the URL after the host sign)
        // -------------------------------------
        StringTokenizer st = new StringTokenizer(url, String.valueOf(START_HOST_SIGN));
        // Skips everything before the first @. The next token runs to the end or to the next @, so
        // jdbc:mellano:sql:@srv:7001 gives serverAddress srv:7001, port included. A URL ending in
        // @ passes acceptsURL but throws NoSuchElementException here.
        st.nextToken();
        props.put ("serverAddress", st.nextToken()); 
        
        // Open the connection to the requested back-end API
        // -----------------------------------------------
        con.open(props);

        return con;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties props)
			throws SQLException {
		return new DriverPropertyInfo[0];
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#acceptsURL(java.lang.String)
	 */
	public boolean acceptsURL(String url) throws SQLException {
        Hashtable urlAttr = null;
        
        // Parse the URL and grab the protocol name 
        // -----------------------------------------
        try {
            // A null url is not caught here, because the tokenizer in parseUrl throws
            // NullPointerException outside its try.
            urlAttr = parseUrl(url);
        } catch (SQLException e) {
            return false; // fewer parts than a URL of this driver has
        }
        
        // Check the protocol name
        // ------------------
        if ((!urlAttr.get(PROTOCOL_KEY ).toString().equals(VALID_PROTOCOL))
           || (!urlAttr.get(SUB_PROTOCOL_KEY).toString().equals(VALID_SUB_PROTOCOL))
           // Check the the sub protocol that was received is supported by this driver
           || (!acceptsSubName(urlAttr.get(SUB_NAME_KEY).toString()))
           // Verify that there is a valid host address
           || (!urlAttr.get(HOST_KEY).toString().startsWith(String.valueOf(START_HOST_SIGN)))) {
           return false;
        } else {
           return true;
        }
	}

	/**
	 * Accepts sub name.
	 * 
	 * @param subName the sub name
	 * 
	 * @return true, if successful
	 */
	private boolean acceptsSubName (String subName) {
       // Check if the received sub name matches one of the supported names
       for (int i = 0; i < VALID_SUB_NAMES.length; i++) {
		// Matching is case-sensitive, so CORBA must be written in capitals.
		if (VALID_SUB_NAMES[i].equals (subName)) {
           // found a matching sub name - get the jdbc connection class and return a success  
           String keyConnectionClass = "mellano.connection." + subName + ".connectionClass";
		   
		   // A listed sub name is still refused, with a log entry, when the container has no
		   // connection class for it.
		   String backEndConnectionClass = ContainerContext.getInstance().getProperties().getProperty( keyConnectionClass );
           if ( backEndConnectionClass==null ) {
               Log.log ( null, "ejbInfra_CONNECTION_CLASS_NOT_FOUND", new Object[] {keyConnectionClass, subName}, null, null );
               return false;
           }
           return true;
       }
       }
       // a matching sub name was not supported - return error
       return false;   
	}

	/**
	 * Parses the url.
	 * 
	 * @param url the url
	 * 
	 * @return the hashtable
	 * 
	 * @throws SQLException the SQL exception
	 */
	private Hashtable parseUrl(String url) throws SQLException {
        Hashtable urlAttr = new Hashtable();
        StringTokenizer st = new StringTokenizer(url, ":");
        try {
            urlAttr.put(PROTOCOL_KEY, st.nextToken());
            urlAttr.put(SUB_PROTOCOL_KEY, st.nextToken());
            urlAttr.put(SUB_NAME_KEY, st.nextToken());
            // StringTokenizer drops empty tokens and only four are read. For
            // jdbc:mellano:sql:@srv:7001 the host part is @srv.
            urlAttr.put(HOST_KEY, st.nextToken());
        }
        catch (Exception e) {
            // Fewer than four parts raises NoSuchElementException, turned into SQLException here,
            // which acceptsURL treats as not accepted.
            throw new SQLException(e.getMessage());
        }
        return urlAttr;
	}

	/**
	 * This driver has no java.util.logging parent logger.
	 * 
	 * @see java.sql.Driver#getParentLogger()
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
