package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;
import bea.jolt.JoltRemoteService;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parse Jolt service definitions from the Repository.
 */
public class JSLParser extends JoltParser {

  /** A session to an admin port. */
  private JoltAdminSession session = null;

  /**
   * Create a parser, using default authentication information.
   * Connect to a Tuxedo application over a URL.
   * @param address  URL to a Tuxedo application.
   * @param packageFilter  Vector of package names to include in search.
   *        If null, no package restrictions are applied.
   * @param serviceFilter  Vector of service names to include in search.
   *        If null, no service restrictions are applied.
   */
  public JSLParser(String address, Vector packageFilter, Vector serviceFilter) {
    super(packageFilter, serviceFilter);
    session = new JoltAdminSession(address);
  }

  /**
   * Create a parser from an existing session.
   * This session must be connected to an admin port.
   * @param session  Connected session to an admin port.
   * @param packageFilter  Vector of package names to include in search.
   *        If null, no package restrictions are applied.
   * @param serviceFilter  Vector of service names to include in search.
   *        If null, no service restrictions are applied.
   */
  public JSLParser(JoltAdminSession session,
      Vector packageFilter, Vector serviceFilter) {
    super(packageFilter, serviceFilter);
    this.session = session;
  }

  /** Retrieve the admin session. */
  public JoltAdminSession getSession() {
    return session;
  }

  /**
   * Get all the packages included in the repository.
   * Return a JoltPackage object for each package.  This includes the
   * package name and all the services included in it, each with its fields.
   * @return Array of all JoltPackages included in the repository.
   */
  public JoltPackage[] getPackages() throws Exception {
    JoltRemoteService keyService = new JoltRemoteService(".GETKEYS", session);
    JoltRemoteService getService = new JoltRemoteService(".GETREC", session);

    Vector packages = new Vector();
    String s;

    keyService.clear();
    keyService.addString("PATTERN", "PKG/*");
    keyService.call(null);

    for(int i = 0; (s = keyService.getStringItemDef("REPNAME", i, null)) != null;) {
      String packageName = s.substring(s.indexOf('/') + 1);
      JoltService[] services = getServices(packageName, getService);
      packages.addElement(new JoltPackage(packageName, services));
      i++;
    }

    keyService.clear();
     
    JoltPackage[] result = new JoltPackage[packages.size()];
    packages.copyInto(result);
    return result;
  }

  /**
   * Get all services included in a repository package.
   * Each service is returned together with its fields.
   * @param packageName  Name of package to scan for services.
   */
  public JoltService[] getServices(String packageName,
      JoltRemoteService getService) throws Exception {

    getService.clear();
    getService.addString("REPNAME", "PKG/" + packageName);
    getService.call(null);
    String s = getService.getStringDef("REPVALUE", null);
    
    // The string s is in the format:
    // [package-name]:[service-name1]:[service-name2]...

    StringTokenizer tokenizer = new StringTokenizer(s, ":");
    int c = tokenizer.countTokens() - 1;
    tokenizer.nextToken(); // omit the package name

    JoltService[] services = new JoltService[c];
    for(int i = 0; i < services.length; i++) {
      String name = tokenizer.nextToken();
      services[i] = new JoltService(name, getFields(name, getService));
    }

    return services;
  }

  private JoltField[] getFields(String serviceName,
      JoltRemoteService getService) throws Exception {

    getService.clear();
    getService.addString("REPNAME", "SVC/" + serviceName);
    getService.call(null);
    String s = getService.getStringDef("REPVALUE", null);
    JoltDefinition joltdefinition = new JoltDefinition(s);
    
    Enumeration enumeration = joltdefinition.getParams();
    Vector fv = new Vector();
    
    while (enumeration.hasMoreElements()) {
      fv.addElement(new JoltField((JoltParam)enumeration.nextElement()));
    }
    
    JoltField[] fa = new JoltField[fv.size()];
    fv.copyInto(fa);
    return fa;
  }  
}
