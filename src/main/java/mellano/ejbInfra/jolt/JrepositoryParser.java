package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parse a Jolt repository, encoded in a file.
 * Lines ending with a backslash are continued on the next line.
 */
public class JrepositoryParser extends JoltParser {

  private String jrepository = null;

  /**
   * Constructor.
   * @param jrepository  Path of the jolt repository file.
   * @param packageFilter  Vector of package names to include in search.
   *        If null, no package restrictions are applied.
   * @param serviceFilter  Vector of service names to include in search.
   *        If null, no service restrictions are applied.
   */
  public JrepositoryParser(String jrepository,
      Vector packageFilter, Vector serviceFilter) {
    super(packageFilter, serviceFilter);
    this.jrepository = jrepository;
  }

  public JoltPackage[] getPackages() throws Exception {
    // A package line lists its services by name, for example "add PKG/P1:S1:S2" gives package P1
    // with services S1 and S2.
    InputStream is = new FileInputStream(jrepository);

    // The following hashtable associates a set of services with a package
    // A package name is a key and a list of service names is a value.
    Hashtable packages = new Hashtable();

    // The following hastable associates a JoltService with a service name
    // A service name is a key to the JoltService.
    Hashtable services = new Hashtable();

    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    String line;
    try {
    while((line = readLine(reader)) != null) {
      if(line.startsWith("add PKG/")) {
        StringTokenizer tokenizer = new StringTokenizer(line, ":");
        // This counts every token except the first "add PKG/name" token. A line without ':' yields
        // a package with no services.
        int c = tokenizer.countTokens() - 1;
        // indexOf runs on the whole line, which is valid because the first '/' comes before the
        // first ':'.
        String pn = tokenizer.nextToken().substring(line.indexOf('/') + 1);
        String[] sa = new String[c];
        for(int i = 0; i < sa.length; i++) {
          sa[i] = tokenizer.nextToken();
        }
        // A repeated package or service name replaces the earlier entry.
        packages.put(pn, sa);
      }
      else if(line.startsWith("add SVC/")) {
        // The whole line is given to JoltDefinition, which supplies the service name and its
        // parameters.
        JoltDefinition joltdefinition = new JoltDefinition(line);
        String sn = joltdefinition.getName();
        Enumeration enumeration = joltdefinition.getParams();
        Vector fv = new Vector();
        while(enumeration.hasMoreElements()) {
          fv.addElement(new JoltField((JoltParam)enumeration.nextElement()));
        }
        JoltField[] fa = new JoltField[fv.size()];
        fv.copyInto(fa);
        JoltService s = new JoltService(sn, fa);
        services.put(sn, s);
      }
    }   
    } finally {
      // Closing the reader also closes the FileInputStream.
      reader.close();
    }

    Vector pv = new Vector();
    // Packages come out in Hashtable order, not file order.
    Enumeration keys = packages.keys();
    
    while(keys.hasMoreElements()) {
      String pn = (String)keys.nextElement();
      String[] sa = (String[])packages.get(pn);
      Vector sv = new Vector();
      for(int i = 0; i < sa.length; i++) {
        // Names are resolved only after the whole file is read, so a service may be defined after
        // its package. Names that are never defined are dropped.
        JoltService s = (JoltService)services.get(sa[i]);
        if(s != null) sv.addElement(s);
      }
      JoltService[] js = new JoltService[sv.size()];
      sv.copyInto(js);
      pv.addElement(new JoltPackage(pn, js));
    }
    
    JoltPackage[] result = new JoltPackage[pv.size()];
    pv.copyInto(result);
    return result;
  }

  /**
   * Returns null only at end of file; a blank line comes back as "".
   */
  private static String readLine(BufferedReader reader) throws IOException {
    StringBuffer result = null;
    String line = null;

    for(;;) {
      line = reader.readLine();
      if(line == null) break;
      // Trimming happens before the backslash test, so "a\ " followed by "  b" joins to "ab".
      line = line.trim();

      if(result == null) result = new StringBuffer();
      result.append(line);

      int l = result.length();
      // A blank line ends the logical line even inside a continuation.
      if(l <= 0 || result.charAt(l-1) != '\\') break;
      result.setLength(l-1);
    }

    return result == null ? null : result.toString();
  }  
}
