package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * The BackendAdaptor interface declares methods to be implemented for all backends
 * with output data-specific information
 */
public interface BackendAdaptor {

    /**
     * Call-back accepting a reference to the calling JoltServiceCreator and the
     * JoltService being generated. Called by the JoltServiceCreator before generation
     * of the JoltService code commences.
     */
    void startBuildService(JoltServiceCreator creator, String className, JoltService service);

    /**
     * Optional generation of any backend-level 'import' statements.
     *
     * @return a string containing new line-separated import statements or null
     */
    String buildImports();

    /**
     * Optional changing of the base class name of the generated ot template class.
     *
     * @return the original class name or an implementation-specific one
     */
    String overrideBaseClass(String base);

    /**
     * Optional changing of the interface implemented by the generated ot template class.
     *
     * @return the original class name or an implementation-specific one
     */
    String overrideInterfaces(String inter);

    /**
     * Optional generation of any backend-level class member declarations.
     *
     * @return a string containing new line-separated member declaration statements or null
     */
    String buildMembers();

    /**
     * Optional generation of any backend-level static initialization statements.
     *
     * @return a string containing new line-separated static initialization statements or null
     */
    String buildStaticInitialization();

    /**
     * Optional generation of any backend-level constructor implementation statements.
     *
     * @return a string containing new line-separated construction statements or null
     * @param className the name of the class generated
     * @param serviceName the name of the service generated
     */
    String buildConstructorImpl(String className, String serviceName);

    /**
     * Optional generation of any backend-level helper methods.
     *
     * @return a string containing new line-separated encoding statements or null
     */
    String buildHelperMethods(String serviceName);
    
    /**
     * Optional generation of code to be added to the value setter method implementation.
     *
     * @param serviceName the name of the service generated
     * @param f the field being set
     * @return a string containing new line-separated encoding statements or null
     */
    String buildSetterDefImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the value setter method implementation.
     *
     * @param serviceName the name of the service generated
     * @param f the indexed field being set
     * @return a string containing new line-separated encoding statements or null
     */
    String buildSetterIndImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the value setter method implementation.
     *
     * @param serviceName the name of the service generated
     * @return a string containing new line-separated encoding statements or null
     */
    String buildSetterArrImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the value getter method implementation.
     *
     * @param serviceName the name of the service generated
     * @param f the field being read
     * @return a string containing new line-separated decoding statements or null
     */
    String buildGetterDefImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the value getter method implementation.
     *
     * @param serviceName the name of the service generated
     * @param f the indexed field being read
     * @return a string containing new line-separated decoding statements or null
     */
    String buildGetterIndImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the value getter method implementation.
     *
     * @param serviceName the name of the service generated
     * @return a string containing new line-separated decoding statements or null
     */
    String buildGetterArrImpl(String serviceName, JoltField f);

    /**
     * Optional generation of code to be added to the OT.call implementation.
     *
     * @param serviceName the name of the called service
     * @param tx indicates whether the service is called in the caller's transaction
     * @param debug indicates whether the call is passed to the Jolt debugger
     * @return a string containing new line-separated generation statements or null
     */
    String buildCallImpl(String serviceName, boolean tx, boolean debug);
}
