/*
 * Writes each log call to standard output as one line: the current date, session id, message id
 * and the parameters joined by commas, followed by the throwable's stack trace when one is given.
 * initialize ignores its configuration, and the level argument is not printed.
 */
package mellano.ejbInfra.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * This class implements log utility and put all information into system standard output stream.
 */
public class StdOutLog implements Logger {

        /**
         * Plain default constructor.
         */
        public StdOutLog() {
                super();
        }

        /* (non-Javadoc)
         * @see mellano.ejbInfra.util.Logger#initialize(Properties)
         */
        public void initialize(Properties config) {
        }

        /* (non-Javadoc)
         * @see mellano.ejbInfra.util.Logger#log(String, String, Object[], String, Throwable)
         */
        public void log(String sessionId, String messageId, Object[] parameters, String level, Throwable throwable) {
                // A date instance formats only the date, so entries from the same day carry the
                // same stamp.
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                StringBuffer sb = new StringBuffer();
                sb.append("[").append(df.format(new Date()));
                sb.append("] session id: ").append(sessionId);
                sb.append(". message id: ").append(messageId);
                sb.append(". parameters: [");
                // A null parameter array prints as an empty list, and a null element prints as
                // null.
                for (int i = 0; parameters != null && i < parameters.length; i++) {
                    if (i > 0) {
                                sb.append(", ");
                        }
                        sb.append(parameters[i]);
                }
                sb.append(']');
                System.out.println(sb.toString());
                if (throwable != null) {
                        // The trace goes to System.out too, so it follows its log line in the same
                        // stream.
                        throwable.printStackTrace(System.out);
                }
        }

}
