package mellano.ejbInfra.jolt;

import java.util.Vector;

/**
 * BufferedParser adds buffering capabilities to a JoltParser. It reads the service
 * and package information from the repository once and stores it for future calls.
 */
public class BufferedParser
{
   private JoltPackage[] packages = null;
   private JoltService[] services = null;

   public BufferedParser(JoltParser parser) throws Exception
   {
      packages = parser.getPackages();

      Vector sv = new Vector();
      for(int i = 0; i < packages.length; i++)
      {
         JoltService[] sa = packages[i].getServices();
         for(int j = 0; j < sa.length; j++) sv.addElement(sa[j]);
      }

      services = new JoltService[sv.size()];
      sv.copyInto(services);
   }

   public JoltService[] getServices() throws Exception { return services; }
   
   public JoltPackage[] getPackages() throws Exception { return packages; }
   
   /**
    * Returns the JoltService with the specified service name
    * if it exists within the repository. 
    * @param serviceName Name of the service to retrieve
    * @return The matching JoltService, else null
    */
   public JoltService getService(String serviceName) {
   		int length = services.length;
		for (int i=0; i<length; i++) {
			JoltService serv = services[i];
    		if (serviceName.equals(serv.getName())) {
      			return serv;
    		}
  		}
  		return null;
   }
   
   /**
    * Return a JoltField object that represents a field object of a service in the repository.
    * @param serviceName   Name of service 
    * @param fieldName     Name of field
    * @return JoltField object, or null if not found
    */
   public JoltField getJoltField(String serviceName, String fieldName) {
   		if (serviceName == null || fieldName == null) return null;
   		JoltService service = getService(serviceName);
   		if (service == null) return null;
   		JoltField[] fields = service.getFields();
   		int length = fields.length;
		for (int i=0; i<length; i++) {
    		if ((fields[i].getName()).equals(fieldName)) {
      			return fields[i];
    		}
  		}
  		return null;
   }
}
