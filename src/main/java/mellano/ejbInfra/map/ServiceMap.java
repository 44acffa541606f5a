/*
 * Registry of glue objects filed by version and then by service class name, using a two-level
 * Hashtable.
 */
package mellano.ejbInfra.map;

import java.util.Enumeration;
import java.util.Hashtable;

public class ServiceMap {

  private Hashtable services = new Hashtable();

  public ServiceGlue getGlueObject(String serviceClassname, String version){
    ServiceGlue serviceGlueObject = null;
    try{
      // An unknown version makes the inner lookup fail, which is caught below; an unknown name
      // simply yields null.
      serviceGlueObject = (ServiceGlue)((Hashtable)this.services.get(version)).get(serviceClassname);
    }
    catch(Exception e){
      e.printStackTrace();
      return null;
    }
    return serviceGlueObject;
  }

  public void registerGlueObject(String version, String fullServiceName, ServiceGlue serviceGlueObject){
    // The inner table for a version is created the first time that version is registered;
    // registering the same name again replaces the earlier glue.
    Object servicesName = this.services.get(version);
    if(servicesName == null){
      servicesName = new Hashtable();
      this.services.put(version,servicesName);
    }
     ((Hashtable)servicesName).put(fullServiceName,serviceGlueObject);
  }

  public Enumeration services(String version){
    Hashtable sn = (Hashtable)this.services.get(version);
    // Returns only the service names registered under this version.
    return sn.keys();
  }

}
