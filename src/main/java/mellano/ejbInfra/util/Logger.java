package mellano.ejbInfra.util;

import java.util.Properties;

public interface Logger
{
	/**
	 * initialize the logger.
	 * @param properties 
	 */
	void initialize(Properties properties) throws Exception;
	
	/**
	 * write log.
	 * @param session  session id
	 * @param messageId  text
	 * @param params  params
	 * @param level  enj-util's trace level
	 * @param ex  exception to log, may be null
	 */
	void log(String session, String messageId, Object[] params, String level, Throwable ex);
}
