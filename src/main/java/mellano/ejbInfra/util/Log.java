/*
 * Routes logging through one Logger chosen when the class loads: the static block instantiates the
 * class named in the container properties and falls back to StdOutLog on any failure. The log
 * method forwards to that instance and prints, rather than rethrows, any Exception it raises;
 * TRACE, ERROR and LOG wrap one text in a one-element parameter array under a fixed message id.
 */
package mellano.ejbInfra.util;

import mellano.ejbInfra.internal.ContainerContext;

import java.util.Properties;

public class Log 
{
	public final static String PROP_LOGGER = "mellano.ejbInfra.logger";
    public final static String DEF_LOGGER = "mellano.ejbInfra.util.MHSLog";
	public final static String MID_TRACE = "ejbInfra_Trace";
	public final static String MID_ERROR = "ejbInfra_Error";
	public final static String MID_LOG = "ejbInfra_Log";
	private static Logger logger=null;

	static
	{
		Properties properties = ContainerContext.getProperties();
		try
		{
			//get the logger class name from the container properties
			String clName = properties.getProperty(PROP_LOGGER, DEF_LOGGER);
			// Any Throwable here, such as a missing class, a class that is not a Logger or a
			// failing initialize, lands in the catch and switches to StdOutLog.
			Class loggerClass = Class.forName(clName);
			logger = (Logger) loggerClass.newInstance();
			logger.initialize(properties);
		}
		catch (Throwable e)
		{
			System.err.println("EJBInfra: Failed to initalize logger! Using stdout logger");
			e.printStackTrace();
			try
			{
				logger = new StdOutLog();
				logger.initialize(properties);
			}
			catch (Throwable e1)
			{
				System.err.println("EJBInfra: Failed to initalize stdout logger!");
				e1.printStackTrace();
			}
		}
	}
	/**
	 * 
	 * @param session  session id
	 * @param messageId  text
	 * @param params  params
	 * @param level  enj-util's trace level
	 * @param ex  exception to log, may be null
	 */
	public static void log(String session, String messageId, Object[] params, String level, Throwable ex)
	{
		try
		{
			// This is null only if neither the configured logger nor the StdOutLog fallback could
			// be constructed.
			if(logger!=null)
				logger.log(session, messageId, params, level, ex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void TRACE (String session, String text, String level)
	{
		log(session, MID_TRACE, new Object[]{text}, level, null);
	}

	public static void TRACE (String session, String text, String level, Throwable ex)
	{
		log(session, MID_TRACE, new Object[]{text}, level, ex);
	}
	
	public static void ERROR(String session, String text, Throwable ex)
	{
		log(session, MID_ERROR, new Object[]{text}, null, ex);
	}
	
	public static void LOG(String session, String text)
	{
		log(session, MID_LOG, new Object[]{text}, null, null);
	}
}
