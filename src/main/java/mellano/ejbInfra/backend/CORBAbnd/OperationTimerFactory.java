package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.util.Log;

import java.util.Properties;

/**
 * Serves {@link OperationTimer OperationTimer} instances.
 * <p>When running over JVM with version less than 1.4 and the
 * "com.sun.corba.se.internal.iiop.ORB" class present, and the client
 * ORB class name is unset, the Sun one or ORB_Sun13, the service sets
 * the ORB class to ORB_Sun13 and returns a Sun13OperationTimer instance.
 * Otherwise (or on error), {@link DefaultOperationTimer DefaultOperationTimer}
 * instances will be returned.
 *
 */

public class OperationTimerFactory {

	private static final String PROP_ORBClassKey = "org.omg.CORBA.ORBClass";
	private static final String DEF_ORBClassName = "com.sun.corba.se.internal.iiop.ORB";
	private static final String MY_ORBClassName = "mellano.ejbInfra.backend.CORBAbnd.ORB_Sun13";

	/** whether jvm version is under 1.4 and the Sun ORB class is present */
	private static boolean isSunJvmLess14 = false;
	static {
		try {
			String s = System.getProperty("java.version");
			if (s != null) {
				// Defaults to 14, so an empty version counts as 1.4 or later. Only the first and
				// third characters count: "1.3.1" gives 10+3=13 and "1.4.2" gives 14.
				int jv = 14;
				int l = s.length();
				if (l >= 1) {
					jv = (s.charAt(0) - '0') * 10;
					if (l >= 3)
						jv += (s.charAt(2) - '0');
				}
				if (jv < 14) {
					// Throws when the Sun ORB class is absent. The empty catch then leaves the
					// flag false.
					Class.forName(DEF_ORBClassName);
					isSunJvmLess14 = true;
				}
			}
		} catch (Throwable t) {}
	}

	private OperationTimerFactory() {
	}

	/**
	 * Return an operation timer instance.
	 */
	public static OperationTimer getOperationTimer(Properties properties) {
		OperationTimer operationTimer = null;
		if (isSunJvmLess14) {
			// if the current orb class is the Sun one or our one, set our class
			String orbClassName = properties.getProperty(PROP_ORBClassKey);
			// The caller's properties take precedence over the system property.
			if (orbClassName == null)
				orbClassName = System.getProperty(PROP_ORBClassKey);
			if (orbClassName == null || orbClassName.equals(DEF_ORBClassName) || orbClassName.equals(MY_ORBClassName)) {
				// Writes into the caller's properties, so an ORB later initialised with them uses
				// ORB_Sun13.
				properties.setProperty(PROP_ORBClassKey, MY_ORBClassName);
				try {
					// Loaded by name. Any failure is logged, and the default timer is used
					// instead.
					Class cls = Class.forName("mellano.ejbInfra.backend.CORBAbnd.Sun13OperationTimer");
					operationTimer = (OperationTimer) cls.newInstance();
				} catch (Exception e) {
					Log.ERROR(null, "Error creating CORBA operation timer for Sun 1.3 ORB.", e);
				}
			}
		}
		// Other orb class names - or error - use default
		if (operationTimer == null)
			operationTimer = new DefaultOperationTimer();
		return operationTimer;
	}

	
}
