/*
 * Launches a series of Java programs in one JVM from a properties file. The file name comes from
 * the first argument, else from the mellano.start.config property, else startup.properties, and it
 * is read from the file system or, failing that, as a system class-loader resource. Each
 * mellano.start.appN entry names a class whose static main is invoked in index order from 0, with
 * the space-separated tokens of mellano.start.argsN as its arguments. Launching stops at the first
 * index with no app entry.
 */
package mellano.ejbInfra.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Startup {
    public static final String PROP_CONFIG = "mellano.start.config";
    public static final String DEF_CONFIG = "startup.properties";
    
    public static void main(String args[]) {
        try {
            
            if (args.length > 0 && args[0].startsWith("-h")) {
                System.out.println("EJBInfra startup utility.");
                System.out.println("Usage: java mellano.ejbInfra.util.Startup <config file name>");
                System.out.println("where defaul config file name: " + DEF_CONFIG);
                return;
            }
            
            // System properties serve as defaults, so mellano.start.config can be given with -D,
            // and entries loaded from the file take precedence over them in getProperty.
            Properties props = new Properties(System.getProperties());
            
            String pcf;
            if (args.length > 0) {
                pcf = args[0];
            }
            else {
                pcf = props.getProperty(PROP_CONFIG, DEF_CONFIG);
            }
            InputStream pis = null;
            
            try {
                pis = new FileInputStream(pcf);
            } catch (FileNotFoundException e) {
                // When no such file exists, the same name is looked up on the class path; a null
                // result there means neither source has it.
                pis = ClassLoader.getSystemResourceAsStream(pcf);
            }
            
            if (pis == null) {
                throw new Exception("EJBInfra startup utility error. Cannot load configuration file [" + pcf + "].");
            }
            
            props.load(pis);
            pis.close();
            
            int index = 0;
            while (true) {
                try {
                    String cname = props.getProperty("mellano.start.app"+index);
                    // Indexes must be consecutive: with app0 and app2 but no app1, only app0 runs.
                    if (cname == null) {
                        break;
                    }
                    
                    String pargs = props.getProperty("mellano.start.args"+index);
                    
                    Vector v = new Vector();
                    
                    if (pargs != null) {
                        StringTokenizer st = new StringTokenizer(pargs, " ");
                        while (st.hasMoreTokens()) {
                            v.addElement(st.nextToken());
                        }
                    }
                    
                    // Without an args entry the array is empty, not null, so every main receives
                    // an array.
                    String margs[] = new String[v.size()];
                    v.copyInto(margs);
                    
                    Class klass = Class.forName(cname);
                    Method met = klass.getMethod("main", new Class[] {String[].class});
                    
                    // When there is no args entry, pargs is null and the message shows the word
                    // null.
                    System.out.println("=> Running "+cname+' '+pargs+"...");
                    
                    // The call is synchronous, so the next index starts only after this main
                    // returns.
                    met.invoke(null, new Object[] {margs});
                    
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                index++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
