/*
 * Finds the Jolt services a project may use and keeps them as a sorted list. updateProjectParser
 * must run first: from the serviceGenerator settings and the on field it builds either a
 * repository-file parser or a JSL admin-session parser and wraps it in a BufferedParser.
 * setAvailableServices then walks every service group, narrows the parser's services first by the
 * group's package names and then by its service names, wraps each result in a MapperJoltService
 * and sorts the list by name. Jolt SessionException failures in either step are rethrown as
 * BackendNotAccessibleException carrying the original cause.
 */
package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.jolt.BufferedParser;
import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;

import bea.jolt.SessionException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 *
 * generalElement object
 */
public class GeneralElement
{
    public boolean readOnly = false;
    public String xmlFileName = null;
    /**
     * Only the exact, case-sensitive value "jrepository" selects the repository source; any other
     * value, null included, selects the JSL source.
     */
    public String on = "jrepository";
    /**
     * Supplies the connection settings and the service groups; when it or its serviceGroups is
     * null, updateProjectParser clears the parser.
     */
    public ServiceGeneratorElement serviceGenerator = null;

    //contians all the available services (Vector of <MapperJoltService>)
    private Vector availableServices = new Vector();
    
    //contains the parser associated with the project , in order to get available services on.
    private BufferedParser projectBufferedParser = null;
    
    // contains the class of selected cutomizedCreator class of the user project
    private String customizedServiceCreator = null ;
    
    public BufferedParser getProjectBufferedParser()
    {
        return this.projectBufferedParser;
    }
    
    public void setProjectBufferedParser(BufferedParser bufferedParser)
    {
        this.projectBufferedParser = bufferedParser;
    }
    
    public void setCustomizedServicesCreator(String className) {
        customizedServiceCreator = className;
    }
    
    public String getCustomizedServicesCreator() {
        return customizedServiceCreator;
    }
    
    
    /**
     * Leaves projectBufferedParser null whenever no source can be chosen, which later makes
     * setAvailableServices do nothing.
     */
    public void updateProjectParser() throws Exception
    {
        JoltParser projectParser = null ;
	if (serviceGenerator == null || serviceGenerator.serviceGroups == null)
        {
            projectBufferedParser = null;
            return;
        }
            
        //try to connect to the project jrepository
        try
        {
            //helpers
            boolean isJrepositoryOn = true;
            
            if(!"jrepository".equals(this.on))
            {
                isJrepositoryOn = false;
            }
            
            
            // The source is chosen like this: a non-empty jrepository with on == "jrepository"
            // gives a JrepositoryParser, and a non-empty jsl with any other on gives a JSLParser
            // over a new JoltAdminSession built from the stored user and application credentials.
            // When on is "jrepository" but jrepository is empty, the code does not fall back to
            // jsl and clears the parser instead.
            if ( (serviceGenerator.jrepository != null) && (serviceGenerator.jrepository.length() > 0) && isJrepositoryOn )
                projectParser = new JrepositoryParser(serviceGenerator.jrepository,null,null);
            else
                if ( ( (serviceGenerator.jsl != null) && (serviceGenerator.jsl.length() > 0)) && !isJrepositoryOn)
                    projectParser = new JSLParser(new JoltAdminSession(serviceGenerator.jsl,
                    serviceGenerator.userName,
                    serviceGenerator.userRoll,
                    serviceGenerator.userPasswd,
                    serviceGenerator.appPasswd)
                    ,null,null);
               
                else 
                {
                    projectBufferedParser = null;
                    return;
                }
             
            if (projectParser == null)
            {
                projectBufferedParser = null;
                return;
            }
            // Every later service and package lookup goes through this buffered wrapper.
            projectBufferedParser = new BufferedParser(projectParser);
        }
        catch (SessionException se)
        {
            //catch jolt session exception and propagte it as "BackendNotAccessibleException"
            throw new BackendNotAccessibleException("The jolt services are not available due to: " + se.getMessage(), se);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    
    //method to set all the available serivice under the project specifications
    public void setAvailableServices() throws Exception
    {
        // When no parser has been set, the method returns without clearing, so the previous list
        // stays as it was.
        if (this.projectBufferedParser != null)
        {
            try
            {
                // Clearing first keeps repeated calls from adding the same services twice.
                availableServices.clear();
                JoltService[] joltServicesTemp = null; 
                JoltService[] joltServices = null;
                
                // Assumes serviceGroups is non-null, which updateProjectParser checked when it
                // created the parser.
                int gSize = this.serviceGenerator.serviceGroups.size();
                Vector packages = null;
                Vector services = null;
                for (int i=0; i<gSize; i++)
                {
                    services = ((ServiceGroup)this.serviceGenerator.serviceGroups.elementAt(i)).joltServices ;
                    packages = ((ServiceGroup)this.serviceGenerator.serviceGroups.elementAt(i)).joltPackages ;
                    //if packages are NOT NULL
                    if (packages !=null)
                    {
                        // A null result means none of the group's package names matched, and then
                        // the whole group adds nothing.
                        joltServicesTemp = getServicesOfListedPackages(projectBufferedParser, packages);
                        if (joltServicesTemp == null)
                        {
                            continue;
                        }
                    }
                    else
                        joltServicesTemp = projectBufferedParser.getServices();
                    
                    //if services are NOT NULL
                    if (services !=null)
                    {
                        // Example: the names ["X"] over services [X, Y] give [X]; the names ["Z"]
                        // or an empty Vector give back [X, Y] unchanged.
                        joltServices = getConfirmServices(joltServicesTemp,services);
                        if (joltServices == null)
                            continue;
                    }
                    else 
                        joltServices = joltServicesTemp;
                    
                    // Services from all groups are appended one after another, so a service listed
                    // by two groups appears twice.
                    addToAvailableServices(joltServices);
                }
                //sort the available services Vector 
                Collections.sort(availableServices, new ServicesComperator());
            }
            catch (SessionException se)
            {
                throw new BackendNotAccessibleException("The jolt services are not available due to: " + se.getMessage(), se);
            }
            catch (Exception e)
            {
                // The trace is printed here and the same exception is still thrown to the caller.
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    //take JoltService[] and put each of them, wrapped as MapperJoltService, into "availableServices" Vector
    private void addToAvailableServices(JoltService[] services)
    {
        if (services != null && services.length>0)
        {
            int length = services.length;
            for (int i=0; i<length; i++)
            {
                MapperJoltService mapperJoltService = new MapperJoltService(services[i]);
                availableServices.addElement(mapperJoltService);
            }
        }
    }
    
    //get only JoltService[] of the listed packages specified in Vector
    public JoltService[] getServicesOfListedPackages(BufferedParser pareser, Vector packages) throws Exception     
    {
        // Package names are matched with Vector.contains, which uses equals, so the match is exact
        // and case-sensitive. Example: the names ["A"] over packages A(s1, s2) and B(s3) give [s1,
        // s2]. When nothing matches, null is returned instead of an empty array.
        Vector joltServices = new Vector();
        JoltService[] services = null;
        JoltPackage[] joltPackages = pareser.getPackages();
        int size = joltPackages.length;
       
        for(int i =0; i<size; i++)
        {
            if(packages.contains(joltPackages[i].getName()))
            {
                services = joltPackages[i].getServices();
                int servSize = services.length;
                for (int j=0; j<servSize; j++)
                {
                    JoltService serv = services[j];
                    joltServices.addElement(serv);
                }
            }
        }
        if (joltServices.size()>0)
        {
            JoltService[] retServs = new JoltService[joltServices.size()];
            retServs = (JoltService[])joltServices.toArray(retServs);
            return retServs;
        }
        else
            return null;
    }
    
    //returns JoltService[] of only listed services specified in Vector, or all of them if none is listed
    private JoltService[] getConfirmServices(JoltService[] joltServicesTemp, Vector services)
    {
        // Service names are matched exactly with Vector.contains; the result keeps the order of
        // joltServicesTemp.
        Vector returnServices = new Vector();
        int size = services.size();
        if ( size > 0)
        {
            int tempSize = joltServicesTemp.length;
            for (int i=0; i<tempSize; i++)
            {
                if (services.contains(joltServicesTemp[i].getName()))
                {
                    returnServices.addElement(joltServicesTemp[i]);
                }
            }
        }
        if (returnServices.size()>0)
        {
            JoltService[] retServs = new JoltService[returnServices.size()];
            retServs = (JoltService[])returnServices.toArray(retServs);
            return retServs;
        }
        return joltServicesTemp;
    }
    /**
     *return availableServices
     */ 
    public Vector getAvailableServices()
    {
        return availableServices;
    }
    
    //child class that implements "Comperator"
    class ServicesComperator implements Comparator
    {
        /**
         * When both or neither argument is a MapperJoltService, names are compared ignoring case,
         * so "Alpha" sorts before "beta". Otherwise the MapperJoltService comes first.
         */
        public int compare (Object o1, Object o2) {
            boolean joltServ1 = o1 instanceof MapperJoltService;
            boolean joltServ2 = o2 instanceof MapperJoltService ;
            //case:services are of the same type.
            if (joltServ1 == joltServ2)
            { 
                return (((JoltService)o1).getName()).compareToIgnoreCase((((JoltService)o2).getName()));
            }  
            //case: first arg is MapperService and second not
            if (joltServ1)
            {
                return -1;
            }
            else // first is not MapperService
               return 1;
        }
    }
}
